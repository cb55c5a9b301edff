package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.NewGoodsList_Activity;
import com.zennoria.yzjapplication.adapter.NewPagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.events.RangeDispatcher;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.sign.PrefUtils;

import okhttp3.Call;

/**
 * Home page, the first tab of Main_Page_Activity: the four goods lists of NewGoodsList_Activity
 * (codes 1-4) and one goods page per category, paged as NewGoodsList_Activity pages them. It
 * caches the categories as "MAIN_MEUA", which NewGoodsList_Activity reads for its tabs. The
 * "page_sel" broadcast selects the page whose position its index_code gives, and each page
 * change is reported through RangeDispatcher as (previous position, new position).
 */
public class Main_Fragment extends BaseLazyFragment implements View.OnClickListener {

    // index + 1 is the list's code
    private static final int[] LIST_IDS = {R.id.main_list1, R.id.main_list2, R.id.main_list3, R.id.main_list4};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int currentPage;

    private BroadcastReceiver pageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewPager.setCurrentItem(Integer.valueOf(intent.getStringExtra("index_code")));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initRootView(View view) {
        for (int id : LIST_IDS) view.findViewById(id).setOnClickListener(this);
        tabLayout = view.findViewById(R.id.main_tabs);
        viewPager = view.findViewById(R.id.main_viewpage);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                RangeDispatcher.dispatchRange(currentPage, position);
                currentPage = position;
            }
        });
        getActivity().registerReceiver(pageReceiver, new IntentFilter("page_sel"));
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(pageReceiver);
    }

    /**
     * Called by Main_Page_Activity when the already selected home tab is tapped again; reloads
     * the categories, and with them the goods pages from the first one.
     */
    public void refresh() {
        ApiClient.request("goods", "category", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                TBbean tbbean = new Gson().fromJson(response, TBbean.class);
                if (tbbean != null && tbbean.getCode() == 200) {
                    PrefUtils.put(hostActivity, "MAIN_MEUA", response);
                    currentPage = 0;
                    viewPager.setAdapter(new NewPagerAdapter(getChildFragmentManager(), tbbean.getData(), 0));
                    tabLayout.setupWithViewPager(viewPager);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
            }
        });
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < LIST_IDS.length; i++) {
            if (v.getId() == LIST_IDS[i]) {
                startActivity(new Intent(getActivity(), NewGoodsList_Activity.class).putExtra("code", i + 1));
            }
        }
    }
}
