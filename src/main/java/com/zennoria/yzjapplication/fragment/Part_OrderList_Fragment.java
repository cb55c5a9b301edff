package com.zennoria.yzjapplication.fragment;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.OrderListAdapter;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.OrderListBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Lists orders of type "1" (All_OrderList_Fragment: "0") one page at a time. LoadListView calls
 * onLoadMore to ask for the next page.
 */
public class Part_OrderList_Fragment extends BaseLazyFragment implements LoadListView.OnLoadMoreListener {

    private UserConfig userConfig;

    private OrderListAdapter adapter;

    private LoadListView listView;

    private Gson gson;

    /**
     * Pages start at 1. pageSize is sent as "pagesize", 14 rows per request.
     */
    private int pageNum=1,pageSize=14;

    protected String type="1";

    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.all_list_frag;
    }

    @Override
    protected void initRootView(View view) {
        userConfig=UserConfig.instance();
        gson=new Gson();

        listView=view.findViewById(R.id.load_view);
        listView.setInterface(this);

        adapter=new OrderListAdapter(getActivity());
        listView.setAdapter(adapter);

        emptyText=view.findViewById(R.id.tx_none);

        loadOrders();
    }

    private void loadOrders(){
        OkHttpUtils.post()
                .url(ApiConfig.baseUrl+"account/order")
                .addParams("sign",SignUtil.sign("account,order,"+ Configure.sign_key))
                .addParams("type",type)
                .addParams("page",""+pageNum)
                .addParams("pagesize",""+pageSize)
                .addHeader("Authorization","Bearer "+userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (pageNum > 1) pageNum--;
                showToast("网络异常，请检查重试...");
                listView.loadComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    OrderListBean orderListBean=gson.fromJson(response,OrderListBean.class);
                    if (orderListBean.getCode()==200){
                        List<OrderListBean.DataBeanX.DataBean> accountOrderBeans=orderListBean.getData().getData();
                        // A null or empty page leaves the adapter's current data untouched and is
                        // asked for again by the next load.
                        if (accountOrderBeans!=null&&accountOrderBeans.size()>0){
                            adapter.setData(accountOrderBeans);
                            adapter.notifyDataSetChanged();
                        }else if (pageNum > 1) pageNum--;
                    }
                }catch (Exception e){
                }
                // Whatever the answer, the empty text shows only when the list has no rows.
                emptyText.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                // Runs for every response, whatever the code; network errors call it in onError.
                listView.loadComplete();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and rolled back if it fails or has no rows.
        pageNum++;
        loadOrders();
    }
}
