/*
 * Backs a ViewPager with a ready-made list of fragments, one page per fragment in list order.
 * FragmentPagerAdapter calls getItem only for a page whose fragment the FragmentManager does not
 * already hold.
 */
package com.zennoria.yzjapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the order list screen, one per fragment in the given order.
 */
public class List_PagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public List_PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for one.
        return fragments == null ? 0 : fragments.size();
    }
}
