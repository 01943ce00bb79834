/*
 * Dialog with two share targets, pyq and wx, for a ShareBean that the caller supplies. Tapping
 * either target passes the bean's fields and the caller's listener to WXEntryActivity.startShare.
 * Unlike ShareCashDialog, it never closes itself after a share, so closing it is left to the
 * listener or the close icon.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.bean.ShareBean;
import com.example.lx.wyredpacketandroid.weizhuan.callback.WXShareListener;
import com.example.lx.wyredpacketandroid.wxapi.WXEntryActivity;

public class ShareDialog extends Dialog {
    private Activity activity;
    private ShareBean shareBean;
    private WXShareListener shareListener;

    public ShareDialog(@NonNull Activity activity, ShareBean shareBean, WXShareListener shareListener) {
        super(activity, R.style.dialog_custom);
        setContentView(R.layout.wz_dialog_sendshare);
        setCanceledOnTouchOutside(false);
        this.activity = activity;
        this.shareListener = shareListener;
        this.shareBean = shareBean;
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
                share(activity, "pyq");
            }
        });

        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(activity, "wx");
            }
        });
    }

    public void share(Activity activity, String type) {
        // Without a bean, both share rows do nothing.
        if(activity == null || shareBean == null) {
            return;
        }
        // The content field fills two argument positions, and type is the tag of the row that was
        // tapped.
        WXEntryActivity.startShare(activity, type, shareBean.title, shareBean.content, shareBean.content, shareBean.image, shareBean.url, shareListener);
    }
}
