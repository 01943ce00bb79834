/*
 * Stateless static helpers over platform services: connectivity, toasts routed through ToastUtil,
 * screen size in pixels from the display metrics, dp conversion through DensityUtil, and today's
 * date as a string.
 */
package com.example.lx.wyredpacketandroid.weizhuan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.example.lx.wyredpacketandroid.utils.DensityUtil;
import com.example.lx.wyredpacketandroid.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具：网络、提示、屏幕尺寸、日期
 */
public class AppUtil
{
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both count as offline
        // rather than throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Requires a connected network, not one that is still connecting.
        return info != null && info.isConnected();
    }

    /**
     * Shown through ToastUtil, the app's one reused toast.
     */
    public static void showToast(String msg)
    {
        ToastUtil.show(msg);
    }

    public static void showToast(Context context, String msg)
    {
        ToastUtil.show(msg);
    }

    public static boolean isEmpty(String str)
    {
        return TextUtils.isEmpty(str);
    }

    public static int getScreenWidth(Context context)
    {
        // Read from the current resources' display metrics, so the value follows the device's
        // current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp)
    {
        return DensityUtil.dipToPx(context, dp);
    }

    /**
     * Today as "yyyy-MM-dd", used as a once-a-day key.
     */
    public static String getCurrentDate()
    {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; it
        // uses the default time zone, so the key changes at local midnight and each field is
        // zero-padded.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
