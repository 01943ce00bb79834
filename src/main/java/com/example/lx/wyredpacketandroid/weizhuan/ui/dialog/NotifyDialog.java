/*
 * Notice dialog that shows a title and a message with one button that closes it, and passes the
 * close on to an optional listener from the caller. bindData fills the views that initView looks
 * up, so initView must already have run when the constructor calls bindData.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseDialog;

public class NotifyDialog extends BaseDialog {
    private TextView btnKnow,titleView,contentView;

    private String title = "系统通知";
    private String content;
    private DialogInterface.OnDismissListener dismissListener;

    public NotifyDialog(@NonNull Context context, String title, String content, DialogInterface.OnDismissListener dismissListener) {
        super(context);

        this.content = content;
        this.dismissListener = dismissListener;
        // A null or empty title falls back to 系统通知 ("system notice").
        this.title = TextUtils.isEmpty(title) ? "系统通知" : title;
        bindData();
    }

    @Override
    public void initView() {
        btnKnow = findViewById(R.id.btn_know);
        titleView = findViewById(R.id.notify_title);
        contentView = findViewById(R.id.notify_content);
    }

    public void bindData() {
        titleView.setText(title);
        contentView.setText(""+content);

        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Wrapping the caller's listener lets the caller pass null. Any dismissal, by the button
        // or otherwise, reaches the caller's listener only when one was given.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_config_notifycation;
    }
}
