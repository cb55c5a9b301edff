/*
 * Hosts the order lists in a two-page ViewPager, with all orders first and a partial list second,
 * under a bar of two clickable tab headers. Tab clicks and page swipes both end in selectTab, so
 * the indicator view and text colour follow the current page. The index extra picks the opening
 * page.
 */
package com.zennoria.yzjapplication.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.List_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.fragment.All_OrderList_Fragment;
import com.zennoria.yzjapplication.fragment.Part_OrderList_Fragment;

import java.util.ArrayList;
import java.util.List;

public class My_OrderListActivity extends BaseActivity {

    private View allView, partView;
    private TextView allTabText, partTabText;
    private ViewPager viewPager;
    /**
     * tabViews, tabTexts and fragments are filled in the same order, so page index i matches tab
     * i; onPageSelected relies on this.
     */
    private List<View> tabViews = new ArrayList<>();
    private List<TextView> tabTexts = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.my_orderlist;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // Defaults to 1; a value of 1 opens the first page, and any other value opens the second.
        int index = getIntent().getIntExtra("index", 1);
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);

        LinearLayout linSelOne = findViewById(R.id.lin_sel_one);
        LinearLayout linSelTwo = findViewById(R.id.lin_sel_two);

        linSelOne.setOnClickListener(this);
        linSelTwo.setOnClickListener(this);

        allView = findViewById(R.id.view_1);
        partView = findViewById(R.id.view_2);
        tabViews.add(allView);
        tabViews.add(partView);

        allTabText = findView(R.id.tx_txt1);
        partTabText = findView(R.id.tx_txt2);
        tabTexts.add(allTabText);
        tabTexts.add(partTabText);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(tabViews.get(position),tabTexts.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        addFragments();
        if (fragments.size() > 0) {
            List_PagerAdapter myAdapter = new List_PagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(myAdapter);
            // ViewPager treats a limit below 1 as its default of 1, so the neighbouring page is
            // still kept alive.
            viewPager.setOffscreenPageLimit(0);
            if (index == 1) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Compares by identity: the given tab's indicator becomes visible and its text black, while
     * every other tab's indicator is set to GONE and its text to gray.
     */
    private void selectTab(View tabView, TextView tabText) {
        for (View v : tabViews) {
            if (tabView == v) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
        for (TextView t : tabTexts) {
            if (tabText == t) {
                t.setTextColor(getResources().getColor(R.color.black));
            } else {
                t.setTextColor(getResources().getColor(R.color.gray_));
            }
        }
    }

    private void addFragments() {

        All_OrderList_Fragment fragmentOne = new All_OrderList_Fragment();
        Part_OrderList_Fragment fragmentTwo = new Part_OrderList_Fragment();
        fragments.add(fragmentOne);
        fragments.add(fragmentTwo);

    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_sel_one:
                // Styles the tab right away, then moves the pager; onPageSelected styles it again
                // when the page actually changes.
                selectTab(allView,allTabText);
                viewPager.setCurrentItem(0);
                break;
            case R.id.lin_sel_two:
                selectTab(partView, partTabText);
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
