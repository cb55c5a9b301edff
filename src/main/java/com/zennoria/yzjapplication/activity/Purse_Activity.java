/*
 * Fetches the account balance and a paged list of gold records from the server and shows them in a
 * LoadListView. onResume sends both requests and restarts paging at page 1. When the list reaches
 * its end it calls onLoadMore, which advances pageIndex and asks for the next page of ten. Each
 * records reply replaces the adapter's rows on page 1 and appends them on later pages, then tells
 * the list that loading has ended so it can ask again. A 401 from account/my sends the user back
 * to login.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoldRecordAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.GoldBean;
import com.zennoria.yzjapplication.bean.My_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Wallet screen: the gold (account/my) and the paged gold withdrawals (account/goldinfo); opens
 * TiXian_Activity to withdraw gold.
 */
public class Purse_Activity extends BaseActivity implements LoadListView.OnLoadMoreListener {

    private TextView goldText;
    private LoadListView listView;
    private GoldRecordAdapter adapter;
    /**
     * 1-based number of the records page being requested. onResume resets it to 1 and onLoadMore
     * adds one. The records callback reads it to choose between replacing and appending rows.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purse;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("我的钱包");
        goldText = findView(R.id.tx_gold);
        findView(R.id.tx_tixian).setOnClickListener(this);
        listView = findView(R.id.load_listview);
        listView.setInterface(this);
        adapter = new GoldRecordAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    /**
     * Loads on every return, so a withdrawal made on TiXian_Activity shows at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The balance request carries no parameters; on a failure the gold text keeps whatever it
        // last showed.
        ApiClient.request("account", "my", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    My_Bean bean = gson.fromJson(response, My_Bean.class);
                    // Codes other than 200 and 401 change nothing. A parse error or missing data
                    // is caught below and only logged.
                    if (bean.getCode() == 200) {
                        // TiXian_Activity shows new_gold as the balance
                        UserConfig.instance().new_gold = bean.getData().getAppuser().getGold();
                        goldText.setText(UserConfig.instance().new_gold + "金币");
                    } else if (bean.getCode() == 401) {
                        exitToLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
        // Going back to page 1 makes the next reply replace the list, so a return to this screen
        // shows fresh records rather than the old rows with a copy appended.
        pageIndex = 1;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        // Example: after the first page, the first load-more asks for page 2 with a page size of
        // 10.
        pageIndex += 1;
        loadRecords();
    }

    private void loadRecords() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + pageIndex);
        params.put("pagesize", "10");
        ApiClient.request("account", "goldinfo", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    GoldBean bean = gson.fromJson(response, GoldBean.class);
                    if (bean.getCode() == 200) {
                        // Page 1, whether from the first load or after onResume, replaces all
                        // rows; any later page is appended after them.
                        if (pageIndex == 1) {
                            adapter.setData(bean.getData().getData());
                        } else {
                            adapter.appendData(bean.getData().getData());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the list's loading state ends even when the reply
                // is not code 200 or fails to parse.
                listView.loadComplete();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure also ends the loading state, so the list can trigger another
                // load.
                listView.loadComplete();
            }
        });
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
            case R.id.tx_tixian:
                navigateTo(TiXian_Activity.class);
                break;
        }
    }
}
