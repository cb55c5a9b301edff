/*
 * Fills a LoadListView with one page of orders at a time from the account/order endpoint.
 * initRootView reads the arguments, registers for the source-switch broadcast and starts the first
 * load. reload resets to page 1 with a fresh adapter, and onLoadMore moves to the next page. Both
 * end in loadOrders, whose callback fills the adapter, shows or hides the empty text and calls
 * loadComplete. The fields orderType and pageNum are shared by these paths and decide what the
 * next request asks for.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.OrderListAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.OrderListBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * First tab of New_OrderListActivity, created with arguments "time" (0 this month, 1 last month)
 * and "index" (order status: 0 all, 1 已付款, 2 已结算, 3 已失效). Lists the user's orders, or the
 * fans' orders when UserConfig.isFans_order is set, of the source chosen in the "ORDER_UPDATE"
 * broadcast ("order_type", Taobao "1" at first), one page at a time.
 */
public class My_ListOrder extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {

    /**
     * A new adapter is created on each reload, so the rows of the previous source are dropped with
     * the old adapter instead of being cleared.
     */
    private OrderListAdapter adapter;
    private LoadListView listView;
    private TextView emptyText;
    /**
     * The int arguments are sent as strings, for example time 1 becomes "1". A missing key gives
     * getInt's default 0, which becomes "0".
     */
    private String time, status, orderType = "1";
    /**
     * pageSize is sent as "pagesize" on every request and never changes.
     */
    private int pageNum = 1, pageSize = 14;

    @Override
    protected int getLayoutId() {
        return R.layout.all_list_frag;
    }

    @Override
    protected void initRootView(View view) {
        Bundle args = getArguments();
        time = String.valueOf(args.getInt("time"));
        status = String.valueOf(args.getInt("index"));
        listView = view.findViewById(R.id.load_view);
        listView.setInterface(this);
        emptyText = view.findViewById(R.id.tx_none);
        // This registration is paired with the unregister in onDestroy. Registering twice, or
        // leaving out either side, would leave the receiver leaked or unregistering would fail.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("ORDER_UPDATE"));
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateReceiver);
    }

    //切换订单来源后从第一页重新加载
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            orderType = intent.getStringExtra("order_type");
            reload();
        }
    };

    private void reload() {
        pageNum = 1;
        // The adapter is replaced before the request is sent, so the rows of the first page land
        // in an empty list.
        adapter = new OrderListAdapter(getActivity());
        listView.setAdapter(adapter);
        loadOrders();
    }

    private void loadOrders() {
        // The signature covers only "account,order," plus the key. The other form fields carry the
        // filters, with fans sent as "1" or "0" from UserConfig and page taken from pageNum.
        OkHttpUtils.post()
                .url(ApiConfig.baseUrl + "account/order")
                .addParams("sign", SignUtil.sign("account,order," + Configure.sign_key))
                .addParams("type", orderType)
                .addParams("status", status)
                .addParams("time", time)
                .addParams("fans", UserConfig.instance().isFans_order ? "1" : "0")
                .addParams("page", "" + pageNum)
                .addParams("pagesize", "" + pageSize)
                .addHeader("Authorization", "Bearer " + UserConfig.instance().token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a failed request only the loading footer stops. The current rows and the
                // empty text stay as they were.
                listView.loadComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                // If the JSON is malformed or a nested field is null, the exception is dropped
                // here and the code below still runs, so the list never stays stuck in its loading
                // state.
                try {
                    OrderListBean bean = new Gson().fromJson(response, OrderListBean.class);
                    if (bean.getCode() == 200) {
                        List<OrderListBean.DataBeanX.DataBean> orders = bean.getData().getData();
                        // An empty or missing page leaves the adapter unchanged, so after a
                        // load-more with no further orders the rows already shown remain.
                        if (orders != null && orders.size() > 0) {
                            adapter.setData(orders);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ignored) {
                }
                // The empty text depends only on the adapter's row count. For example, a first
                // page that returns [] after a reload shows it, and a later empty page does not.
                emptyText.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                listView.loadComplete();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // For example, pageNum goes from 1 to 2 before the request. It returns to 1 only through
        // reload.
        pageNum++;
        loadOrders();
    }
}
