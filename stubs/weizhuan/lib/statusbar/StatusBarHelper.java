/*
 * Stand-in for the maker's weizhuan.lib.statusbar library (not served), an immersive status bar helper.
 * The settings are collected by the chained calls and
 * applied to the activity's window by init(): the content is laid out under a status bar of the given colour,
 * with dark or light text, optionally hidden; a title bar is pushed down by the status bar's height, and a
 * status bar view takes that height.
 */
package weizhuan.lib.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;

public class StatusBarHelper
{
    private Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean darkFont;
    private int titleBarId;
    private View statusBarView;
    private boolean fitsSystemWindows;
    private boolean keyboardEnable;
    private boolean fullScreen;
    private BarHide barHide;
    /** Title bars already pushed down, so that a second init() does not push them again. */
    private final Set<View> paddedTitleBars = new HashSet<>();

    private StatusBarHelper(Activity activity)
    {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity)
    {
        return new StatusBarHelper(activity);
    }

    /** Whether the status bar can show dark text: Android 6.0 and later. */
    public static boolean isDarkFontSupported()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public StatusBarHelper statusBarColor(int colorRes)
    {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public StatusBarHelper statusBarDarkFont(boolean darkFont)
    {
        this.darkFont = darkFont;
        return this;
    }

    public StatusBarHelper darkFont(boolean darkFont)
    {
        return statusBarDarkFont(darkFont);
    }

    public StatusBarHelper titleBar(int viewId)
    {
        titleBarId = viewId;
        return this;
    }

    public StatusBarHelper statusBarView(View view)
    {
        statusBarView = view;
        return this;
    }

    /** true: the content stays below the status bar instead of under it */
    public StatusBarHelper fitsSystemWindows(boolean fitsSystemWindows)
    {
        this.fitsSystemWindows = fitsSystemWindows;
        return this;
    }

    /** true: the window shrinks to make room for the soft keyboard */
    public StatusBarHelper keyboardEnable(boolean keyboardEnable)
    {
        this.keyboardEnable = keyboardEnable;
        return this;
    }

    /** true: the content also lies under the navigation bar */
    public StatusBarHelper fullScreen(boolean fullScreen)
    {
        this.fullScreen = fullScreen;
        return this;
    }

    /** Hides the given system bar. */
    public StatusBarHelper hideBar(BarHide barHide)
    {
        this.barHide = barHide;
        return this;
    }

    public void init()
    {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!fitsSystemWindows)
        {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (fullScreen)
        {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (darkFont && isDarkFontSupported())
        {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR)
        {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (keyboardEnable)
        {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        int height = getStatusBarHeight();
        View titleBar = titleBarId != 0 ? activity.findViewById(titleBarId) : null;
        if (titleBar != null && paddedTitleBars.add(titleBar))
        {
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            if (params != null && params.height > 0)
            {
                params.height += height;
                titleBar.setLayoutParams(params);
            }
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
        if (statusBarView != null && statusBarView.getLayoutParams() != null)
        {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = height;
            statusBarView.setLayoutParams(params);
        }
    }

    /** Lets go of the activity and its views. */
    public void destroy()
    {
        activity = null;
        statusBarView = null;
        paddedTitleBars.clear();
    }

    private int getStatusBarHeight()
    {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
