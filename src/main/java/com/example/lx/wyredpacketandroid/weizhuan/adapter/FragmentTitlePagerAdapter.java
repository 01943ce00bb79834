/*
 * Pager adapter that pairs a fragment list with tab titles. The titles array alone sets the page
 * count.
 */
package com.example.lx.wyredpacketandroid.weizhuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentTitlePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public FragmentTitlePagerAdapter(FragmentManager fm,List<Fragment> fragments,String[] titles) {
        super(fm);
        this.titles = titles;
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // There is no null check here. fragments needs at least as many entries as titles: 3
        // titles with 2 fragments throws IndexOutOfBoundsException at position 2.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null titles array gives zero pages, even if fragments has entries.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
