/*
 * Shows two pages, a collect list and a send list, in a ViewPager under a MagicIndicator tab strip
 * with white titles and a fixed-width white underline. initViews looks up the back button,
 * indicator and pager; initData tints the status bar and builds the tabs, which relies on those
 * views already being found. Tab taps move the pager directly, while swipes reach the indicator
 * through ViewPagerHelper.bind, so both stay on the same page. The back button finishes the
 * activity; other clicks routed here do nothing.
 */
package com.example.lx.wyredpacketandroid.ui.activity.personal_center;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.lx.wyredpacketandroid.R;
import com.example.lx.wyredpacketandroid.base.BaseActivity;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.fragment.MoneyCollectFragment;
import com.example.lx.wyredpacketandroid.ui.activity.personal_center.fragment.MoneySendFragment;
import com.example.lx.wyredpacketandroid.weizhuan.adapter.FragmentTitlePagerAdapter;
import com.example.lx.wyredpacketandroid.weizhuan.util.AppUtil;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MoneyDynamicActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_money_dynamic;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initData() {
        // The status bar gets the same red color resource that the other personal center screens
        // use.
        setStatusBarTint(getResources().getColor(R.color.color_DB5544), false);
        initTabs();
    }

    private void initTabs() {
        // Titles and fragments are matched by index: title 0 goes with MoneyCollectFragment and
        // title 1 with MoneySendFragment. Because getCount below reads titles.length, adding a
        // page means adding to both lists.
        final String[] titles = new String[]{getResources().getString(R.string.dynamic_tab_collect), getResources().getString(R.string.dynamic_tab_send)};
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MoneyCollectFragment());
        fragments.add(new MoneySendFragment());
        FragmentTitlePagerAdapter adapter = new FragmentTitlePagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 2 here, one tab per title.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#FFFFFF"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                colorTransitionPagerTitleView.setText(titles[i]);
                colorTransitionPagerTitleView.setTextSize(17);
                colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moves the pager to the tapped index i; onPageSelected also updates the
                        // indicator at once.
                        viewPager.setCurrentItem(i);
                        magicIndicator.onPageSelected(i);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below, 45 dp converted to
                // pixels, rather than at the title's width; the line is 3 dp high.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(AppUtil.dpToPx(MoneyDynamicActivity.this,3));
                indicator.setLineWidth(AppUtil.dpToPx(MoneyDynamicActivity.this,45));
                indicator.setColors(Color.parseColor("#FFFFFF"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so swiping moves the
        // underline along with the page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void initViews() {
        backButton = (ImageView)findViewById(R.id.dynamic_back);
        backButton.setOnClickListener(this);
        magicIndicator = (MagicIndicator)findViewById(R.id.dynamic_tab);
        // The indicator is registered with this listener but has no case in onClick, so its clicks
        // fall to default and do nothing.
        magicIndicator.setOnClickListener(this);
        viewPager = (ViewPager)findViewById(R.id.dynamic_viewpager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dynamic_back:
                finish();
                break;
            default:
                break;
        }
    }
}
