/*
 * Shows short, centred toast messages using the application context from BaseApp. One Toast and
 * one view, the view taken from a Toast.makeText result so that setText works on it, are created
 * on first use and reused for every later message. Any exception while showing is caught, and its
 * message is logged under the ToastUtil tag.
 */
package com.example.lx.wyredpacketandroid.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.example.lx.wyredpacketandroid.base.BaseApp;

public class ToastUtil {
    private static Toast toast;
    private static View toastView;

    private static void ensureToast(Context context) {
        if (toast == null) {
            toast = new Toast(context);
        }
        if (toastView == null) {
            toastView = Toast.makeText(context, "", Toast.LENGTH_SHORT).getView();
        }
        toast.setView(toastView);
    }

    public static void show(CharSequence text) {
        showToast(BaseApp.getInstance(), text, Toast.LENGTH_SHORT);
    }

    /**
     * 弹出提示
     *
     * @param text    提示内容
     * @param length  显示持续时间
     */
    private static void showToast(Context context, CharSequence text, int length) {
        try {
            ensureToast(context);
            toast.setText(text);
            toast.setDuration(length);
            // 设置toast位置，这里居中，否则默认显示在底部
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Logger.logWithTag("ToastUtil", e.getMessage());
        }
    }

}
