/*
 * Runs an APK download in the background and mirrors it in a notification. The constructor makes
 * sure the low-importance channel exists. download posts an indeterminate notification keyed by
 * the file name's hash, and its callback turns progress into percent updates. At the end the
 * callback cancels the notification and either hands the file to FileOpener or shows a toast with
 * the bean's error.
 */
package com.example.lx.wyredpacketandroid.weizhuan.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.File;

import weizhuan.lib.okhttpsdk.HttpClient;
import weizhuan.lib.okhttpsdk.util.FileOpener;
import weizhuan.lib.okhttpsdk.util.SizeFormatter;
import weizhuan.lib.okhttpsdk.file.download.DownLoadBean;
import weizhuan.lib.okhttpsdk.file.download.DownloadCallback;
import weizhuan.lib.okhttpsdk.file.download.DownloadPathHelper;

/**
 * 后台下载 APK：进度显示在通知栏，下载完成后交给系统安装器
 */
public class ApkDownloader
{
    private static final String CHANNEL_ID = "apk_download";

    private final Context context;
    private final NotificationManager manager;

    public ApkDownloader(Context context)
    {
        // The application context is kept, so a long download does not hold on to an activity that
        // was passed in.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Downloads url into the download folder under fileName, showing the progress in a
     * notification, then opens the file with the installer. A failure is shown as a toast.
     */
    public void download(String fileName, String url)
    {
        // One id ties every update and the final cancel to the same notification, so two downloads
        // with the same file name share one notification.
        final int notifyId = fileName.hashCode();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(fileName)
                .setContentText("准备下载")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, true);
        // The bar stays indeterminate until a progress callback arrives with a known total size.
        manager.notify(notifyId, builder.build());

        String path = DownloadPathHelper.getDownloadPath(context);
        WatchdogLog.logMessage("下载路径：" + path);
        HttpClient.download(new DownLoadBean(fileName, path, url, 0, 0), new DownloadCallback<DownLoadBean>()
        {
            // Starts at -1 so the first computed percent, even 0, always updates the notification.
            int shownPercent = -1;

            @Override
            public void onProgress(DownLoadBean bean, int progress)
            {
                super.onProgress(bean, progress);
                // Without a total size no percent can be formed, and the division below would be
                // by zero, so the indeterminate bar stays.
                if (bean.fileSize <= 0)
                {
                    return;
                }
                // Takes the larger of the two counts; for example, progress 0 and currentSize
                // 512000 of fileSize 1024000 gives 512000, which is 50 percent.
                int curr = Math.max(progress, bean.currentSize);
                // Float math keeps 100 * curr from overflowing an int; for example, 1023 of 1024
                // bytes gives 99.9, which is truncated to 99.
                int percent = (int) (100f * curr / bean.fileSize);
                // One notification update per percent is enough.
                if (percent != shownPercent)
                {
                    shownPercent = percent;
                    builder.setProgress(100, percent, false)
                            .setContentText(SizeFormatter.formatSize(curr) + "/" + SizeFormatter.formatSize(bean.fileSize));
                    manager.notify(notifyId, builder.build());
                }
            }

            @Override
            public void onFinished(DownLoadBean bean)
            {
                super.onFinished(bean);
                // The bean is marked done before the installer is opened.
                bean.done = true;
                manager.cancel(notifyId);
                FileOpener.openFile(new File(bean.getPath()), context);
            }

            @Override
            public void onError(DownLoadBean bean)
            {
                super.onError(bean);
                manager.cancel(notifyId);
                AppUtil.showToast("下载失败" + bean.error);
            }
        });
    }
}
