/*
 * Colours the status bar and can darken the colour first. The translucent-status flag is cleared
 * and drawing of system bar backgrounds is enabled, because setStatusBarColor takes effect only
 * under those flags.
 */
package com.example.lx.wyredpacketandroid.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色（Lollipop 及以上）
 */
public class StatusBarUtils
{
    /**
     * Alpha of the dark layer laid over the colour when showAlpha is set.
     */
    private static final int STATUS_BAR_ALPHA = 112;

    /**
     * Paints the status bar with the given colour (a resolved colour, not a resource id). With
     * showAlpha the colour is darkened by a translucent black layer.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarTint(Activity activity, int color, boolean showAlpha)
    {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(showAlpha ? darken(color, STATUS_BAR_ALPHA) : color);
    }

    /**
     * Keeps only the share 1 - alpha/255 of each channel and forces full opacity, dropping the
     * input's own alpha.
     */
    private static int darken(int color, int alpha)
    {
        // With alpha 112, keep is 143/255 ≈ 0.561, so a channel of 200 becomes (int) 112.2 = 112.
        float keep = 1 - alpha / 255f;
        return Color.argb(255, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
    }
}
