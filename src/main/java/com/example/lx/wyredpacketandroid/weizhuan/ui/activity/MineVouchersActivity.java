/*
 * Shows the user's coupons on three swipeable pages, one each for unused, used and expired
 * coupons, and each page is a CouponListFragment. initData looks up the indicator and the pager,
 * sets the toolbar title and calls initTabs. initTabs builds the fragments and puts them in the
 * pager through a FragmentListPagerAdapter. It then builds a CommonNavigator with title tabs and
 * an underline indicator and binds it to the pager, so taps and swipes stay in step.
 */
package com.example.lx.wyredpacketandroid.weizhuan.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.adapter.FragmentListPagerAdapter;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;
import com.example.lx.wyredpacketandroid.weizhuan.util.WatchdogLog;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseToolbarActivity;
import com.example.lx.wyredpacketandroid.weizhuan.ui.coupon.CouponListFragment;
import com.example.lx.wyredpacketandroid.weizhuan.widget.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class MineVouchersActivity extends BaseToolbarActivity {
    private MagicIndicator magicIndicator;

    private FragmentListPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Parallel to the title array in initTabs: page i gets type tabTypes[i], so pages 0, 1 and 2
     * get types 2, 3 and 4. The loop runs over the titles, so this array needs at least as many
     * entries as there are titles.
     */
    private final int[] tabTypes = {2, 3, 4};

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        magicIndicator = findViewById(R.id.magicindicator);
        viewPager = findViewById(R.id.vp_coupon);
        toolbar.titleView.setText("我的红包券");

        initTabs();
    }

    private void initTabs() {
        final String[] titleArray = new String[]{"未使用", "已使用", "已过期"};
        List<Fragment> fragments = new ArrayList<>();
        // Fragments are added in title order, so tab index i and pager page i refer to the same
        // list.
        for(int i=0; i<titleArray.length; i++) {
            CouponListFragment fragment = CouponListFragment.newInstance(tabTypes[i]);
            fragments.add(fragment);
        }

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the tabs across the full width, and since getTitleWeight returns 1
        // for each tab, the three tabs get equal shares.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleArray.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setMinScale(0.97f);
                titleView.setNormalColor(Color.parseColor("#8F8F8F"));
                titleView.setSelectedColor(Color.parseColor("#DF4543"));
                titleView.setText(titleArray[i]);
                titleView.setTextSize(15f);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap moves the indicator and the pager to the same index. The final i
                        // fixes each listener to its own tab.
                        WatchdogLog.logMessage("click+++:"+i);
                        magicIndicator.onPageSelected(i);
                        viewPager.setCurrentItem(i);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // Both the line height and the corner radius are 3 dp converted to pixels, so the
                // underline looks the same on any screen density.
                indicator.setLineHeight(AppUtil.dpToPx(MineVouchersActivity.this.context, 3.0f));
                indicator.setRoundRadius(AppUtil.dpToPx(MineVouchersActivity.this.context, 3.0f));
                indicator.setColors(Color.parseColor("#DB5544"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Binding passes the pager's scroll and page events to the indicator, so swipes move the
        // underline too. It comes after setNavigator, so the navigator exists to receive them.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the magicindicator and vp_coupon views that initData looks up.
        return R.layout.layout_common_refresh;
    }
}
