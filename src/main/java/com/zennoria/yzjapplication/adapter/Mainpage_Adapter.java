package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

import java.util.List;

/**
 * The five main pages with their bottom tabs. The icons follow the page order: home, classify,
 * video, material, mine.
 */
public class Mainpage_Adapter extends FragmentPagerAdapter {

    private static final int[] NORMAL_ICONS = {R.mipmap.ic_home_normal, R.mipmap.ic_classify_normal,
            R.mipmap.ic_supersearch_normal, R.mipmap.ic_brand_normal, R.mipmap.ic_me_normal};
    private static final int[] PRESSED_ICONS = {R.mipmap.ic_home_pressed, R.mipmap.ic_classify_pressed,
            R.mipmap.ic_supersearch_pressed, R.mipmap.ic_brand_pressed, R.mipmap.ic_me_pressed};

    private List<Fragment> fragments;
    private Context context;
    private String[] titles;

    public Mainpage_Adapter(FragmentManager fm, List<Fragment> fragments, Context context, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
        this.titles = titles;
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
        return titles[position];
    }

    /**
     * The tab's own view. The pager starts on page 0, so that tab gets the pressed icon and the
     * red title; the tab listener swaps them from then on.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_tab, null);
        ImageView icon = view.findViewById(R.id.tabicon);
        TextView text = view.findViewById(R.id.tabtext);
        text.setText(titles[position]);
        if (position == 0) {
            icon.setBackgroundResource(PRESSED_ICONS[position]);
            text.setTextColor(context.getResources().getColor(R.color.red2));
        } else {
            icon.setBackgroundResource(NORMAL_ICONS[position]);
            text.setTextColor(context.getResources().getColor(R.color.black));
        }
        return view;
    }
}
