package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.NewGoodsList_Activity;
import com.zennoria.yzjapplication.adapter.TbGoodsAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.sign.PrefUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Home page, the first tab of Main_Page_Activity: the four goods lists of NewGoodsList_Activity
 * (codes 1-4) and the catalog's goods. It also caches the categories as "MAIN_MEUA", which
 * NewGoodsList_Activity reads for its tabs.
 */
public class Main_Fragment extends BaseLazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    // index + 1 is the list's code
    private static final int[] LIST_IDS = {R.id.main_list1, R.id.main_list2, R.id.main_list3, R.id.main_list4};
    private TbGoodsAdapter adapter;
    private List<CommodyList.DataBean> goodsList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initRootView(View view) {
        for (int id : LIST_IDS) view.findViewById(id).setOnClickListener(this);
        GridView grid = view.findViewById(R.id.main_goods_grid);
        adapter = new TbGoodsAdapter(getActivity());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        refresh();
    }

    /**
     * Called by Main_Page_Activity when the already selected home tab is tapped again; reloads
     * the categories and the goods.
     */
    public void refresh() {
        ApiClient.request("goods", "category", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                TBbean tbbean = new Gson().fromJson(response, TBbean.class);
                if (tbbean != null && tbbean.getCode() == 200) PrefUtils.put(hostActivity, "MAIN_MEUA", response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("each", "20");
        ApiClient.request("goods", "tblist", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                CommodyList list = new Gson().fromJson(response, CommodyList.class);
                if (list != null && list.getCode() == 200) {
                    goodsList = list.getData();
                    adapter.setGoodsList(goodsList);
                    adapter.notifyDataSetChanged();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(getActivity(), Goods_DetailActivity.class)
                .putExtra("goodsBean", goodsList.get(position)));
    }
}
