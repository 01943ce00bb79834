/*
 * A dialog with a single close control, sized to 70% of the screen width. initView wires the view
 * with id dismiss to close the dialog, and getLayoutId supplies its layout resource to BaseDialog.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseDialog;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;

/**
 * 高价红包结束弹窗
 */

public class GaojiaOverDialog extends BaseDialog {

    private TextView dismissView;

    public GaojiaOverDialog(@NonNull Context context) {
        super(context);


        // Example: a 1080-pixel-wide screen gives 756 pixels, with any fraction dropped by the int
        // cast.
        setWidth((int) (AppUtil.getScreenWidth(context) * 0.7f));
    }

    @Override
    public void initView() {
        dismissView = (TextView) findViewById(R.id.dismiss);
        dismissView .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gaojiaover;
    }
}
