/*
 * Shows the user's fans ten at a time in a LoadListView. initData requests the page held in
 * pageIndex. Page 1 empties the adapter first, and each page's rows are then appended, so later
 * pages extend the list. The list calls onLoadMore at its end, which advances the page and reruns
 * initData. loadComplete runs after every reply or failure so the list can ask again.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.FansAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.FansBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Fans and team screen: the paged direct fans of account/fans.
 */
public class UserFxFans_NewestActivity extends BaseActivity implements LoadListView.OnLoadMoreListener {

    private LoadListView listView;
    private FansAdapter adapter;
    /**
     * 1-based page to request; only onLoadMore changes it, and the screen never resets it.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_fans;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("我的粉丝");
        listView = findView(R.id.load_listview);
        listView.setInterface(this);
        adapter = new FansAdapter(this);
        // Starting with an empty list gives clearData and appendData a list to work on before the
        // first reply arrives.
        adapter.setData(new ArrayList<FansBean.DataBean.ListBean>());
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + pageIndex);
        params.put("pagesize", "10");
        ApiClient.request("account", "fans", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    FansBean bean = gson.fromJson(response, FansBean.class);
                    if (bean.getCode() == 200) {
                        // Example: the page 1 reply clears the adapter and then appends up to ten
                        // rows; page 2 appends the next batch after them.
                        if (pageIndex == 1) {
                            adapter.clearData();
                        }
                        adapter.appendData(bean.getData().getList());
                        adapter.notifyDataSetChanged();
                    } else if (bean.getCode() == 401) {
                        exitToLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try so even an unparsed or non-200 reply ends the loading
                // state.
                listView.loadComplete();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listView.loadComplete();
            }
        });
    }

    @Override
    public void onLoadMore() {
        pageIndex += 1;
        initData();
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
        }
    }
}
