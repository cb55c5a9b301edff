/*
 * Paged list of withdrawal records. initViews wires a WithdrawAdapter into the LoadListView,
 * registers this activity as its load-more listener and fetches page 1. Each onLoadMore raises
 * pageIndex and fetches the next page of 16. Replies are parsed with gson into TiXianBean; page 1
 * replaces the adapter data and later pages append to it. loadComplete runs after every successful
 * reply, even when it cannot be parsed.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.WithdrawAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.TiXianBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class TiXian_ListActivity extends BaseActivity implements
        LoadListView.OnLoadMoreListener {

    /**
     * One-based and only ever incremented, so replacing the data happens only on the very first
     * load.
     */
    private int pageIndex = 1;
    private int pageSize = 16;
    private UserConfig userConfig;
    private WithdrawAdapter adapter;
    private LoadListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.tx_list_lay;
    }


    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        ImageView backBtn = findView(R.id.back_btn);
        backBtn.setOnClickListener(this);
        listView = findView(R.id.load_listview);
        listView.setInterface(this);
        adapter = new WithdrawAdapter(activity);
        listView.setAdapter(adapter);
        loadPage();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {//返回
                finish();
                break;
            }
        }
    }


    /**
     * Increments before fetching. Nothing rolls it back if the request fails or returns no rows,
     * so the next load-more asks for the page after.
     */
    @Override
    public void onLoadMore() {
        pageIndex += 1;
        loadPage();
    }

    private void loadPage() {
        // GET request with page, page size, user id, a signature over "account,cashinfo," plus the
        // sign key, and the bearer token in the Authorization header.
        OkHttpUtils.get().url(ApiConfig.baseUrl + "account/cashinfo").
                addParams("page", "" + pageIndex)
                .addParams("pagesize", "" + pageSize)
                .addParams("user_id", userConfig.uid)
                .addParams("sign", SignUtil.sign("account,cashinfo," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    TiXianBean mResult = gson.fromJson(response, TiXianBean.class);
                    if (mResult.getCode() == 200) {
                        TiXianBean.DataBeanX dataX = mResult.getData();
                        if (dataX != null) {
                            List<TiXianBean.DataBeanX.DataBean> data = dataX.getData();
                            // A missing or empty list leaves the adapter unchanged, so a blank
                            // later page neither clears nor duplicates rows.
                            if (data != null && data.size() > 0 && adapter != null) {
                                if (pageIndex == 1) {
                                    adapter.setData(data);
                                } else {
                                    adapter.addData(data);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // lets the list ask for the next page again
                listView.loadComplete();
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }
}
