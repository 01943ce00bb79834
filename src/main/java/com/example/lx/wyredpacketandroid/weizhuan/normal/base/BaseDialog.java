/*
 * Shows a dialog in the custom dialog style, whose content comes from getLayoutId() or, when that
 * returns 0, from createContentView(). The constructor caches the window and its layout params,
 * centres the dialog at full screen width, and then calls initView(). setGravity, setWidth and
 * setSize all edit the same cached layoutParams and push them back to the window.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;

/**
 * 基本的弹出对话框，支持两种形式传入布局
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context;
    protected Window window;
    protected WindowManager.LayoutParams layoutParams;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.dialog_custom);
        this.context = context;
        // getLayoutId() and initView() run inside this superclass constructor. Fields that a
        // subclass sets in its declarations or its own constructor are not yet assigned when they
        // run.
        int layoutId = this.getLayoutId();
        if (layoutId != 0) {
            this.setContentView(layoutId);
        } else {
            this.setContentView(this.createContentView());
        }

        window = this.getWindow();
        layoutParams = window.getAttributes();
        this.setGravity(Gravity.CENTER);
        this.setWidth(AppUtil.getScreenWidth(context));

        this.initView();
    }

    /** 布局id，为0时使用createContentView() */
    public abstract int getLayoutId();

    /**初始化  */
    public abstract void initView();

    /**传入的布局为空时，调用该方法生成View */
    public View createContentView() {
        //创建一个空的View以供使用
        return new View(getContext());
    }

    /** 设置Dialog的显示位置 */
    public void setGravity(int gravity) {
        // Each setter changes the shared layoutParams in place and then calls setAttributes, so
        // the window picks up the new value.
        if (layoutParams != null && window != null) {
            layoutParams.gravity = gravity;
            window.setAttributes(layoutParams);
        }
    }

    /** 设置Dialog的宽度 */
    public void setWidth(int width){
        if (layoutParams != null && window != null) {
            layoutParams.width = width;
            window.setAttributes(layoutParams);
        }
    }

    /** 设置Dialog的宽高 */
    public void setSize(int width, int height) {
        if (layoutParams != null && window != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * This is an empty default; subclasses that register the dialog as a click listener override
     * it.
     */
    @Override
    public void onClick(View v) {

    }

}
