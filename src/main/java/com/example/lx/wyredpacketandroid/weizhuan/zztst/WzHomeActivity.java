/*
 * Sets up a home screen with a swipeable pager of fifteen title pages and a scrolling tab strip
 * above it. initViews looks up the indicator and the pager. initData then builds the pager adapter
 * and a CommonNavigator. The navigator's adapter makes one scaling title view per entry in titles,
 * plus a single underline indicator. ViewPagerHelper.bind keeps the strip in step with swipes. The
 * pager adapter and the navigator both read the same titles array, so its length sets the page
 * count and the tab count together.
 */
package com.example.lx.wyredpacketandroid.weizhuan.zztst;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.weizhuan.adapter.TitleOnlyPagerAdapter;
import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseToolbarActivity;
import com.example.lx.wyredpacketandroid.weizhuan.widget.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class WzHomeActivity extends BaseToolbarActivity {

    private MagicIndicator magicIndicator;
    /**
     * TitleOnlyPagerAdapter, getCount and getTitleView all read this array, so adding or removing
     * an entry changes pages and tabs together. A tab's position indexes straight into it.
     */
    private String[] titles = new String[]{"推荐", "美文", "娱乐", "搞笑", "美图", "财经", "体育", "母婴", "美食", "旅游", "汽车", "历史", "其他", "科技", "健康"};

    private ViewPager viewPager;
    private TitleOnlyPagerAdapter pagerAdapter;

    private CommonNavigator navigator;


    @Override
    public void initViews() {
        setStatusBarColor(R.color.color_DC5444);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicindicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        initMagicIndicator();
    }



    /**
     * Must run after initViews, because it dereferences viewPager and magicIndicator. The pager
     * gets its adapter first, then the indicator gets the navigator, and bind comes last to tie
     * pager scroll events to the indicator.
     */
    private void initMagicIndicator() {
        pagerAdapter = new TitleOnlyPagerAdapter(getSupportFragmentManager(),titles);
        viewPager.setAdapter(pagerAdapter);

        navigator = new CommonNavigator(activity);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleView scaleTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTitleView.setNormalColor(Color.parseColor("#575757"));
                scaleTitleView.setSelectedColor(Color.parseColor("#D95955"));
                scaleTitleView.setText(titles[position]);
                scaleTitleView.setTextSize(18);
                // A tap jumps the pager to this index and also calls onPageSelected on the
                // indicator directly. position is captured as final, so the title at index 3
                // always selects page 3.
                scaleTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                        magicIndicator.onPageSelected(position);
                    }
                });
                return scaleTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                // Wrap-content mode sizes the underline to the title text rather than the whole
                // tab slot. The start interpolator makes the line's leading edge accelerate as it
                // slides between tabs.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(5);
                indicator.setColors(Color.parseColor("#D95955"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzzz_wz_home;
    }


}
