/*
 * Shows a titled goods list whose pages come from a tab list cached in preferences. The code
 * extra, default 1, picks both the title and the listType that NewPagerAdapter receives for every
 * tab. Tabs are parsed from the MAIN_MEUA JSON string and linked to the pager through TabLayout.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.NewPagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.sign.PrefUtils;

import java.util.List;

public class NewGoodsList_Activity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NewPagerAdapter pagerAdapter;
    private UserConfig userConfig;
    private int listType;

    @Override
    protected int getLayoutId() {
        userConfig = UserConfig.instance();
        return R.layout.new_goods_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.back_btn);
        btnBack.setOnClickListener(this);
        TextView title = findView(R.id.main_title);

        Intent intent = getIntent();
        // Values 1 to 4 set a title; any other value keeps the layout's title but is still passed
        // on as listType.
        listType = intent.getIntExtra("code",1);

        switch (listType){
            case 1:
                title.setText("每日推介");
                break;
            case 2:
                title.setText("人气榜单");
                break;
            case 3:
                title.setText("9.9包邮");
                break;
            case 4:
                title.setText("热销排行");
                break;
        }

        tabLayout = findView(R.id.tabs_lay);
        viewPager = findView(R.id.jdpdd_viewpage);
        // A missing or empty entry leaves the pager without an adapter, so no tabs or pages
        // appear.
        String tabJsons = (String) PrefUtils.get(activity, "MAIN_MEUA", "");
        if (!TextUtils.isEmpty(tabJsons)) {
            TBbean tbbean = gson.fromJson(tabJsons, TBbean.class);
            if (tbbean != null) {
                showTabs(tbbean);
            }
        }
    }

    /**
     * An empty or null tab list leaves the pager and tabs unchanged.
     */
    private void showTabs(TBbean tabList) {
        List<TBbean.DataBean> tabs = tabList.getData();
        if (tabs != null && tabs.size() > 0) {

            // The first call creates the adapter with the tabs and listType; any later call only
            // notifies the existing adapter.
            if (pagerAdapter == null) {
                pagerAdapter = new NewPagerAdapter(getSupportFragmentManager(), tabs,listType);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            // Builds the tab strip from the pager's adapter and keeps the selected tab and the
            // current page in step.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
