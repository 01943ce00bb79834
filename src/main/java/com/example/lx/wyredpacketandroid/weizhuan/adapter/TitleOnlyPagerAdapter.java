/*
 * Pager adapter whose pages come only from a titles array. Each position gets a new list fragment,
 * and the array length sets the page count.
 */
package com.example.lx.wyredpacketandroid.weizhuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.lx.wyredpacketandroid.weizhuan.normal.base.BaseFragment;
import com.example.lx.wyredpacketandroid.weizhuan.ui.WzListFragment;

public class TitleOnlyPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;

    public TitleOnlyPagerAdapter(FragmentManager fm, String[] mTypeNames) {
        super(fm);
        titles = mTypeNames;

    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only when a page's fragment has to be created, then
        // restores any saved state into the new instance.
        return createFragment(position);
    }

    /**
     * 创建对应位置的fragment，目前每个位置都是列表fragment
     * @param position
     * @return
     */
    public BaseFragment createFragment(int position) {

        // The position is not passed on, so every page gets the same kind of fragment with no
        // arguments.
        return new WzListFragment();

    }

    @Override
    public int getCount() {
        // A null titles array gives zero pages.
        return titles == null ? 0 : titles.length;
    }
}
