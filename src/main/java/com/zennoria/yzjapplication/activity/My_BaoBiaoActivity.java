/*
 * Paged earnings records from account/profitinfo, shown in a LoadListView. The first page fills
 * the adapter. Each load-more request raises pageIndex and calls initData again, which appends the
 * next page. loadComplete is called after every response so the list can request more.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ProfitRecordAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.ProfitinfoBean;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Earnings report screen: the paged commission income records of account/profitinfo.
 */
public class My_BaoBiaoActivity extends BaseActivity implements LoadListView.OnLoadMoreListener {

    private LoadListView listView;
    private ProfitRecordAdapter adapter;
    /**
     * 1-based page counter. It decides whether a reply replaces the list or is appended to it.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_baobiao;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("收益报表");
        listView = findView(R.id.load_listview);
        // Registers this activity so that scrolling to the end calls onLoadMore.
        listView.setInterface(this);
        adapter = new ProfitRecordAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        HashMap<String, String> params = new HashMap<>();
        // Ten records per page. For example, the second load-more asks for page 3 with pagesize
        // 10.
        params.put("page", "" + pageIndex);
        params.put("pagesize", "10");
        ApiClient.request("account", "profitinfo", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    ProfitinfoBean bean = gson.fromJson(response, ProfitinfoBean.class);
                    if (bean.getCode() == 200) {
                        // Page 1 replaces any rows already shown; later pages append to them.
                        if (pageIndex == 1) {
                            adapter.setData(bean.getData().getData());
                        } else {
                            adapter.appendData(bean.getData().getData());
                        }
                    } else if (bean.getCode() == 401) {
                        // An expired session goes back to login, and no rows are changed.
                        exitToLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing fails, so the list leaves its loading state after every
                // reply.
                listView.loadComplete();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure also ends the loading state, so another load-more can be
                // triggered.
                listView.loadComplete();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request, so the reply is treated as a later page and
        // appended.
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
