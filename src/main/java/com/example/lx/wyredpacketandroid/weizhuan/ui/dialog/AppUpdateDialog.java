/*
 * Shows a version-update prompt built from an AppVersionResp and reports the user's choice to a
 * SelectListener. The constructor sizes the dialog and calls bindData. bindData uses the views
 * found in initView, so those views must exist by the end of super(context). A mandatory update
 * blocks cancelling, hides the skip button and hands its update button off to AppDownloadDialog.
 * An optional update starts an ApkDownloader download directly and then closes.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.bean.AppVersionResp;
import com.example.lx.wyredpacketandroid.weizhuan.callback.SelectListener;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseDialog;
import com.example.lx.wyredpacketandroid.weizhuan.util.ApkDownloader;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;

public class AppUpdateDialog extends BaseDialog {

    private TextView titleText;
    private TextView btnNoUpdate;
    private TextView btnUpdate;
    private TextView contentText;
    private View verLine;

    private AppVersionResp versionInfo;
    private SelectListener callback;

    public AppUpdateDialog(@NonNull Context context
            , AppVersionResp versionInfo, SelectListener callback) {
        super(context);
        // The width is 85% of the screen width, for example 918 px on a 1080 px screen.
        setWidth((int) (AppUtil.getScreenWidth(context) * 0.85));
        this.versionInfo = versionInfo;
        this.callback = callback;
        bindData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_appupdate;
    }

    @Override
    public void initView() {
        titleText = findViewById(R.id.notify_title);
        btnNoUpdate = findViewById(R.id.btn_noupdate);
        btnUpdate = findViewById(R.id.btn_update);
        contentText = findViewById(R.id.notify_content);
        verLine = findViewById(R.id.ver_line);
    }

    public void bindData() {

        // is_must decides whether the user may skip. When it is true, back and outside touch
        // cannot dismiss the dialog, and the skip button and its divider line are hidden.
        if (versionInfo.is_must) {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            btnNoUpdate.setVisibility(View.GONE);
            verLine.setVisibility(View.GONE);
        } else {
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            btnNoUpdate.setVisibility(View.VISIBLE);
            verLine.setVisibility(View.VISIBLE);
        }

        btnNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping reports 1 to the callback before the dialog closes.
                if (callback != null) {
                    callback.onSelect(AppUpdateDialog.this, 1);
                }
                dismiss();
            }
        });

        titleText.setText(versionInfo.new_version + "版本升级");

        contentText.setText(versionInfo.content + "");

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (versionInfo.is_must) {//强制升级

                    // For a forced update, control passes to AppDownloadDialog with the same info
                    // and callback; this dialog does not call the callback itself.
                    new AppDownloadDialog(context, versionInfo, callback).show();
                    dismiss();

                } else {//非强制
                    // The current time in milliseconds prefixes the file name, so repeated
                    // downloads get different names.
                    String name = System.currentTimeMillis() + "趣赚红包.apk";

                    // An empty download_url only shows a toast; the callback still fires and the
                    // dialog still closes.
                    if (!AppUtil.isEmpty(versionInfo.download_url)) {
                        ApkDownloader downloader = new ApkDownloader(context);
                        downloader.download(name, versionInfo.download_url);
                    } else {
                        AppUtil.showToast("下载地址为空");
                    }
                    if (callback != null) {
                        // Reports 1, the same value the skip button sends.
                        callback.onSelect(AppUpdateDialog.this, 1);
                    }
                    dismiss();
                }
            }
        });
    }
}
