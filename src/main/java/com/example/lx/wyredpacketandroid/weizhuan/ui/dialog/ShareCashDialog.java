/*
 * Dialog with two share targets, pyq and wx, that shares detail-page content stored as JSON in
 * preferences. Tapping a target calls shareDetail, which reads the stored text and parses it with
 * Gson into a DetailShareContent. It then passes the fields to WXEntryActivity.startShare. Every
 * result reported back except onStart closes the dialog.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseApp;
import com.example.lx.wyredpacketandroid.entity.DetailShareContent;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXShareListener;
import com.example.lx.wyredpacketandroid.weizhuan.config.PreferenceStore;
import com.example.lx.wyredpacketandroid.weizhuan.config.SHARE_MEDIA;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivity;
import com.google.gson.Gson;

public class ShareCashDialog extends Dialog {
    private Activity activity;
    public ShareCashDialog(@NonNull Activity activity) {
        super(activity, R.style.dialog_custom);
        setContentView(R.layout.wz_dialog_sharecarsh);
        // Only the close icon or a share result closes the dialog; a tap outside does not.
        setCanceledOnTouchOutside(false);
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        LinearLayout pyq = findViewById(R.id.share_pyq_ll);
        LinearLayout wx = findViewById(R.id.share_wx_ll);

        ImageView dismiss = findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDetail(activity, "pyq");
            }
        });

        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDetail(activity, "wx");
            }
        });
    }

    public void shareDetail(final Activity activity, String type) {
        // An absent or empty stored value ends the call silently, and the dialog stays open.
        String content = PreferenceStore.create(BaseApp.getInstance()).getString("sp_detail_share_content", "");//详情页分享内容
        if(TextUtils.isEmpty(content)) {
            return;
        }
        WatchdogLog.logMessage("分享数据:"+content);
        DetailShareContent shareEntity = new Gson().fromJson(content, DetailShareContent.class);
        if(activity == null || shareEntity == null) {
            return;
        }
        // The content text fills two argument positions, and type is the tag of the row that was
        // tapped.
        WXEntryActivity.startShare(activity, type, shareEntity.title, shareEntity.content, shareEntity.content, shareEntity.image, shareEntity.url, new WXShareListener() {
            @Override
            public void onStart() {
                WatchdogLog.logMessage("分享onStart");
            }

            @Override
            public void onSuccess(SHARE_MEDIA type) {
                WatchdogLog.logMessage("分享onSuccess:"+type);
                dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA type) {
                WatchdogLog.logMessage("分享onCancel:"+type);
                dismiss();
            }

            @Override
            public void onError(SHARE_MEDIA type, String message) {
                WatchdogLog.logMessage("分享onError:"+type);
                dismiss();
            }

            @Override
            public void onActStop() {
                WatchdogLog.logMessage("分享onActStop");
                // When the share screen stops, a toast tells the user to return to the app, named
                // by the app_name string, and the dialog closes if it is still on screen.
                AppUtil.showToast(BaseApp.getInstance(), "返回"+activity.getResources().getString(R.string.app_name));
                if(ShareCashDialog.this != null && ShareCashDialog.this.isShowing()) {
                    dismiss();
                }
            }
        });
    }
}
