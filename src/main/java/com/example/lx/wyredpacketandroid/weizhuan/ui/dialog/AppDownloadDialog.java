/*
 * Downloads the APK named by an AppVersionResp as soon as the dialog is constructed and shows
 * progress in a non-cancelable dialog 80% of the screen wide. The download callbacks post their
 * view updates through the static handler, and startTime, seeded in onPrepare, limits progress
 * refreshes to one every 300 ms. When the download finishes the APK is opened; on both finish and
 * error the listener receives 1 and the dialog dismisses itself.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.bean.AppVersionResp;
import com.example.lx.wyredpacketandroid.weizhuan.callback.SelectListener;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseDialog;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;

import java.io.File;

import weizhuan.lib.okhttpsdk.HttpClient;
import weizhuan.lib.okhttpsdk.file.download.DownLoadBean;
import weizhuan.lib.okhttpsdk.file.download.DownloadCallback;
import weizhuan.lib.okhttpsdk.file.download.DownloadPathHelper;
import weizhuan.lib.okhttpsdk.util.FileOpener;
import weizhuan.lib.okhttpsdk.util.SizeFormatter;

public class AppDownloadDialog extends BaseDialog {

    private AppVersionResp versionInfo;
    SelectListener listener;

    public AppDownloadDialog(@NonNull Context context, AppVersionResp info, SelectListener selectListener) {
        super(context);
        this.versionInfo = info;
        this.listener = selectListener;

        // 80% of the screen width: on a 1080 px wide screen that is 864 px.
        setWidth((int) (AppUtil.getScreenWidth(context) * 0.8));

        // Back presses and outside taps cannot close the dialog; in this class only the finish and
        // error callbacks dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The download starts from the constructor, before the dialog is shown.
        startUpdate();
    }

    private TextView titleView;
    TextView sizeView;
    private TextView totalView;
    ProgressBar progressBar;

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.notify_title);
        sizeView = (TextView) findViewById(R.id.notify_size);
        totalView = (TextView) findViewById(R.id.notify_total);
        progressBar = (ProgressBar) findViewById(R.id.notify_progress);

    }

    public void startUpdate() {
        downloadApk();
    }

    private void downloadApk() {
        // The timestamp prefix gives every download a distinct file name, so an earlier APK in the
        // same folder is not overwritten.
        String fileName = System.currentTimeMillis() + "趣赚红包.apk";
        String path = DownloadPathHelper.getDownloadPath(context);
        WatchdogLog.logMessage("下载路径：" + path);
        HttpClient.download(new DownLoadBean(fileName, path, versionInfo.download_url, 0, 0), new DownloadCallback<DownLoadBean>() {
            // Time of the last progress refresh for this download; onPrepare sets it, so the first
            // refresh comes at least 300 ms after that.
            long startTime;

            @Override
            public void onStart(DownLoadBean bean) {
                super.onStart(bean);
                WatchdogLog.logMessage("kkkkkk:开始下载onStart");
            }

            @Override
            public void onError(DownLoadBean bean) {
                super.onError(bean);
                WatchdogLog.logMessage("kkkkkk:下载错误onError：" + bean.error);
                AppUtil.showToast("下载失败" + bean.error);
                if (listener != null) {
                    // The error path reports 1 to the listener, the same value a finished download
                    // reports, then closes the dialog.
                    listener.onSelect(AppDownloadDialog.this, 1);
                }
                dismiss();
            }

            @Override
            public void onFinished(final DownLoadBean bean) {
                super.onFinished(bean);
                WatchdogLog.logMessage("kkkkkk:下载结束onFinished");
                // View work is posted through handler, so it runs on the handler's thread rather
                // than on the download callback's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the finished state as total/total before handing the file to
                        // FileOpener and closing.
                        bean.done = true;
                        progressBar.setProgress(100);
                        long totalSize = bean.fileSize;
                        String sizePro = SizeFormatter.formatSize(totalSize) + "/" + SizeFormatter.formatSize(totalSize);
                        sizeView.setText(sizePro);
                        FileOpener.openFile(new File(bean.getPath()), context);
                        if (listener != null) {
                            listener.onSelect(AppDownloadDialog.this, 1);
                        }
                        dismiss();
                    }
                });
            }

            @Override
            public void onCancel(DownLoadBean bean) {
                super.onCancel(bean);
                WatchdogLog.logMessage("kkkkkk:下载取消onCancel");
            }

            @Override
            public void onProgress(final DownLoadBean bean, final int progress) {
                super.onProgress(bean, progress);
                WatchdogLog.logMessage("kkkkkk:下载进度onProgress：" + progress);

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        int curr = bean.currentSize;
                        // Uses the larger of bean.currentSize and the reported progress as the
                        // bytes done.
                        if (progress > curr) {
                            curr = progress;
                        }
                        int totalSize = bean.fileSize;
                        // A total of zero or less is treated as unknown; returning here avoids
                        // dividing by it.
                        if (totalSize <= 0) {
                            return;
                        }

                        // For example, 2,500,000 of 10,000,000 bytes gives 25.
                        int percent = (int) (100f * curr / totalSize);
                        String sizePro = SizeFormatter.formatSize(curr) + "/" + SizeFormatter.formatSize(totalSize);

                        WatchdogLog.logMessage(WatchdogLog.logCallerLocation() + "##下载进度##" + percent);
                        long endTime = System.currentTimeMillis();
                        // refresh the UI at most every 300 ms
                        if (endTime - startTime > 300) {
                            // Updates that arrive inside the window are dropped, not queued; a
                            // later update or onFinished shows the newer state.
                            startTime = endTime;
                            progressBar.setProgress(percent);
                            sizeView.setText(sizePro);
                        }
                    }
                });

            }

            @Override
            public void onPrepare(DownLoadBean bean) {
                super.onPrepare(bean);
                WatchdogLog.logMessage("kkkkkk:下载onPrepare");
                // Starts the throttle window for this download.
                startTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, and
     * every posted update runs there.
     */
    static Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fouc_appupdate;
    }
}
