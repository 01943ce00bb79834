/*
 * Shows two send fragments in a ViewPager under a MagicIndicator tab strip, with back and history
 * buttons above them. getLayoutId reads the coupon id from the launching intent. initViews finds
 * the views and styles the status bar, and initData builds the pages and tabs from those views, so
 * initViews must run before initData. Tab-title clicks and pager swipes are kept in step by the
 * click handler on each title and by ViewPagerHelper.
 */
package com.example.lx.wyredpacketandroid.ui.activity.sendmoney;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.ui.activity.record.RecordActivity;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.fragment.SendRedpacketFragment;
import com.example.lx.wyredpacketandroid.ui.activity.sendmoney.fragment.SendTabOneFragment;
import com.example.lx.wyredpacketandroid.weizhuan.adapter.FragmentTitlePagerAdapter;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.widget.ScaleTransitionPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import weizhuan.lib.statusbar.StatusBarHelper;

public class SendActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager vp;
    private MagicIndicator tabindicator;
    private int couponId;
    private TextView back_tv, history_tv;

    @Override
    protected void initData() {
        initTab();
    }

    private void initTab() {
        // Declared final so the anonymous adapter can read it. Its length sets the tab count, and
        // its order must match the two fragments added below.
        final String[] tab_names = {getResources().getString(R.string.send_tab_one), getResources().getString(R.string.send_tab_two)};
        ArrayList<Fragment> list = new ArrayList<>();
        // Both fragments get the same couponId, which is -1 when the intent had no coupon_id.
        list.add(SendTabOneFragment.newInstance(couponId));
        list.add(SendRedpacketFragment.newInstance(couponId));
        // The pager adapter pairs each fragment with the title at the same index.
        vp.setAdapter(new FragmentTitlePagerAdapter(getSupportFragmentManager(), list, tab_names));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tab_names.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context); //设置缩放控件
                //设置缩放的大小
                titleView.setMinScale(0.95f);
                // 设置普通状态的字体颜色
                titleView.setNormalColor(Color.parseColor("#999999"));
                // 设置选中状态下的字体颜色
                titleView.setSelectedColor(Color.parseColor("#000000"));
                titleView.setText(tab_names[index]);
                // setTextSize
                titleView.setTextSize(17);

                // 设置字体样式
                titleView.getPaint().setFakeBoldText(true);
                //点击的时候
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both calls are needed so that a title click switches the page and the
                        // indicator together.
                        vp.setCurrentItem(index);
                        tabindicator.onPageSelected(index);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // 设置指示器
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In MODE_WRAP_CONTENT the line is as wide as the title text; its height is 3 dp
                // converted to pixels for this screen.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(AppUtil.dpToPx(SendActivity.this, 3));
                // 指示器的颜色
                indicator.setColors(Color.parseColor("#DB5544"));
                return indicator;
            }
        });

        tabindicator.setNavigator(commonNavigator); //设置导航
        // bind forwards the ViewPager's scroll and selection events to the indicator, so the tab
        // strip follows swipes as well as clicks.
        ViewPagerHelper.bind(tabindicator, vp);
    }

    @Override
    protected void initViews() {
        back_tv = findViewById(R.id.send_back);
        back_tv.setOnClickListener(this);
        history_tv = findViewById(R.id.send_history);
        history_tv.setOnClickListener(this);

        tabindicator = (MagicIndicator) findViewById(R.id.send_tab);
        vp = (ViewPager) findViewById(R.id.send_viewpager);

        // statusBar comes from BaseActivity and may be null. The dark font and white bar are
        // applied only where dark status bar fonts are supported.
        if (statusBar != null) {
            if (StatusBarHelper.isDarkFontSupported()) {
                statusBar.statusBarDarkFont(true).statusBarColor(R.color.white).titleBar(R.id.toolbar)
                        .init();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // coupon_id defaults to -1 when the extra is absent. initTab passes couponId to both fragments,
        // so it holds -1 unless this has already run.
        couponId = getIntent().getIntExtra("coupon_id", -1);
        return R.layout.activity_send;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_back: {
                finish();
                break;
            }
            case R.id.send_history: {
                // RecordActivity opens on top without finishing this screen, so pressing back
                // returns here.
                Intent intent = new Intent(this, RecordActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

}
