/*
 * Screen holding three invite posters in a ViewPager. Each poster is a New_ShareFrag that receives
 * its position as the "index" argument. The share button does not share directly: it broadcasts
 * the "share" action with the shown page's index, and the posters receive it.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.List_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.fragment.New_ShareFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite poster screen: posters 0-2 (New_ShareFrag) in a pager; the share button sends the
 * "share" broadcast with the shown poster's index, which that poster answers by sharing itself.
 */
public class Invite_ShareActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_share;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText(getString(R.string.yqfx));
        findView(R.id.tx_share).setOnClickListener(this);

        List<Fragment> fragments = new ArrayList<>();
        // The posters are created in order 0, 1, 2, so each one's "index" argument equals its page
        // position in the pager.
        for (int i = 0; i < 3; i++) {
            New_ShareFrag poster = new New_ShareFrag();
            Bundle args = new Bundle();
            args.putInt("index", i);
            poster.setArguments(args);
            fragments.add(poster);
        }
        viewPager = findView(R.id.view_pager);
        // The adapter is given the fragment list in the same order, which keeps page positions and
        // index arguments aligned.
        viewPager.setAdapter(new List_PagerAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_share:
                // getCurrentItem gives the shown page, so on the second poster the broadcast
                // carries index 1. That matches the argument given to that poster.
                sendBroadcast(new Intent("share").putExtra("index", viewPager.getCurrentItem()));
                break;
        }
    }
}
