/*
 * Pairs a list of page titles with a list of fragments for a ViewPager. getCount and getItem read
 * only the fragments, while getPageTitle reads the titles at the same index.
 */
package com.zennoria.yzjapplication.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Titled pages: titles and fragments are matched by index, and TabLayout takes the titles from
 * getPageTitle.
 */
public class Material_PagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public Material_PagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // getCount counts only fragments, so titles needs an entry at every fragment index or this
        // get throws IndexOutOfBoundsException.
        return titles.get(position);
    }
}
