/*
 * Converts dp to whole pixels; adding 0.5 before the cast rounds, so 11dp at density 1.5 gives 17.
 */
package com.example.lx.wyredpacketandroid.utils;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DensityUtil
{
    /**
     * dp 转为当前屏幕的像素，四舍五入
     */
    public static int dipToPx(Context context, float dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
