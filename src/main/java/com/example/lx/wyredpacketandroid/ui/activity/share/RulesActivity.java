/*
 * Shows the rules screen: the back control closes the activity, and the status bar is set to white
 * with the rules toolbar as its title bar.
 */
package com.example.lx.wyredpacketandroid.ui.activity.share;

import android.view.View;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;

import weizhuan.lib.statusbar.StatusBarHelper;

public class RulesActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rules;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rules_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // statusBar comes from BaseActivity and may be null. Dark font is asked for only as far as
        // StatusBarHelper reports support.
        if (statusBar != null) {
            statusBar.statusBarDarkFont(StatusBarHelper.isDarkFontSupported());
            statusBar.statusBarColor(R.color.white).titleBar(R.id.rules_toolbar).init();
        }
    }
}
