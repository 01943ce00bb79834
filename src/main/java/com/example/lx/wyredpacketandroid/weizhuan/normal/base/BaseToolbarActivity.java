/*
 * Wraps a subclass layout in a shared toolbar frame. When getLayoutId() is nonzero, it sets a
 * linear or relative wrapper layout, inflates the subclass layout into base_content, and looks up
 * the status root, status bar view and toolbar. It then installs the toolbar as the action bar,
 * colours the status bar white, shows the back button, and calls initViews() and then initData().
 * Resume, pause and every touch event are also forwarded to Bugtags and MobclickAgent.
 */
package com.example.lx.wyredpacketandroid.weizhuan.normal.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bugtags.library.Bugtags;
import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.normal.CustomToolbar;
import com.example.lx.wyredpacketandroid.weizhuan.normal.StatusView;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.umeng.analytics.MobclickAgent;

import weizhuan.lib.statusbar.StatusBarHelper;

/**
 * 带Toolbar布局的基类
 */
public abstract class BaseToolbarActivity extends SwipeBackActivity {

    protected CustomToolbar toolbar;        //自定义toolbar
    private View contentView;               //由布局id填充出的内容View
    protected LinearLayout statusRoot;
    protected StatusView statusBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WatchdogLog.logMessage("BaseToolbarActivity11");
        int layoutId = getLayoutId();
        // Every step through initData shares one try, so an exception skips all later steps; it is
        // thrown on, so the activity fails to start instead of running half set up.
        try {
            if (layoutId != 0) {
                if (useLinearLayout()) {
                    setContentView(R.layout.wz_base_activity_toolbar_lin);
                } else {
                    setContentView(R.layout.wz_base_activity_toolbar_rel);
                }
                // The inflated view has no parent, so it is given explicit MATCH_PARENT params
                // when added below.
                contentView = View.inflate(this, layoutId, null);
                // These views exist only in the wrapper layouts. In the layout-id-0 branch they
                // stay null, which the later toolbar checks depend on.
                statusRoot = (LinearLayout) findViewById(R.id.status_root);
                statusBar = (StatusView) findViewById(R.id.statusbar);
                toolbar = (CustomToolbar) findViewById(R.id.toolbar);
            } else {
                setContentView(createContentView());
            }
            // contentView is assigned only in the nonzero layout id branch, so createContentView()
            // output is never added to base_content.
            if (contentView != null) {
                ViewGroup contentRoot = (ViewGroup) findViewById(R.id.base_content);
                contentRoot.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            //重新指定Toolbar
            setSupportActionBar(toolbar);
            ActionBar bar = getSupportActionBar();
            // Keeps the Activity label from being shown as the toolbar title. Without a toolbar
            // (layout id 0) there is no action bar, nor toolbar and status views to colour.
            if (bar != null) {
                bar.setDisplayShowTitleEnabled(false);      //使Toolbar不修改默认Activity的Label
            }

            // setStatusBarColor uses toolbar, statusRoot and statusBar without null checks, so it
            // runs only when the wrapper layout was set.
            if (toolbar != null) {
                this.setStatusBarColor(R.color.white);
            }
            WatchdogLog.logMessage("BaseToolbarActivity222");
            // This does nothing when toolbar is null.
            this.showBackButton(true);

            initViews();
            initData();
        } catch (Exception e) {
            throw new RuntimeException("onCreate初始化异常", e);
        }
    }

    /**
     * Layout布局使用LinearLayout或RelativeLayout
     *
     * @return true-LinearLayout, false-RelativeLayout
     */
    protected boolean useLinearLayout() {
        // Subclasses override this and return false to get the RelativeLayout wrapper.
        return true;
    }

    /**
     * 设置StatusBar颜色
     */
    public void setStatusBarColor(@ColorRes int colorId) {
        // The status bar font is darkened only for white. For example, R.color.white gives a dark
        // font (where supported) and a visible toolbar line, while any other colour gives a light
        // font and a hidden line.
        if (StatusBarHelper.isDarkFontSupported()) {
            statusBarHelper.statusBarDarkFont(colorId == R.color.white);
        }
        toolbar.setLineVisible(colorId == R.color.white);
        statusBarHelper
                .statusBarView(statusBar)
                .fitsSystemWindows(false)
                .keyboardEnable(false)
                .init();
        // The colour resource is resolved to a colour value and painted on statusRoot.
        statusRoot.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), colorId));
    }

    /**
     * 是否显示左侧后退按钮
     */
    public void showBackButton(boolean visible) {
        if (toolbar != null) {
            if (visible) {
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.wz_icon_back_gray);
                // setCompoundDrawables draws with the drawable's own bounds, so without setBounds
                // the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                toolbar.leftView.setCompoundDrawables(drawable, null, null, null);
                toolbar.leftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back icon finishes the activity directly rather than going through
                        // onBackPressed.
                        BaseToolbarActivity.this.finish();
                    }
                });
            } else {
                // Only the icon is cleared here; a listener set by an earlier true call stays
                // attached.
                toolbar.leftView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags and MobclickAgent are notified in matching resume/pause pairs.
        Bugtags.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to Bugtags first; the normal dispatch result is returned unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
