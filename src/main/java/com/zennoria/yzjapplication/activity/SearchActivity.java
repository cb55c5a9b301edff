/*
 * Runs one search when the screen opens, using the text passed in the intent, and fills a grid
 * with up to 20 goods from the first result page. The list the adapter shows is also kept in
 * goodsList, so a tapped cell's position maps back to its goods object, which is passed whole to
 * the detail screen. Back closes the screen.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.TbGoodsAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Search screen, opened from the clipboard search dialog with extra "code": lists the goods that
 * goods/tblist finds for it (type "super": titles containing the code first); a tap opens the
 * goods detail.
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TbGoodsAdapter adapter;
    /**
     * This is the same list object handed to the adapter. It stays null until a search succeeds,
     * so there is no cell to tap before then.
     */
    private List<CommodyList.DataBean> goodsList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("搜索");
        GridView grid = findView(R.id.search_grid);
        adapter = new TbGoodsAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        HashMap<String, String> params = new HashMap<>();
        // The search text comes from the "code" extra as given; it is not trimmed or checked here.
        params.put("title", getIntent().getStringExtra("code"));
        params.put("type", "super");
        params.put("page", "1");
        // "each" sets the page size. Only page 1 of 20 items is requested, and the screen offers
        // no further paging.
        params.put("each", "20");
        ApiClient.request("goods", "tblist", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                CommodyList list = gson.fromJson(response, CommodyList.class);
                // A null parse result or any code other than 200 leaves the grid empty without a
                // message; only transport failures show the toast below.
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
    protected void initListeners() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes goodsList directly because the adapter displays that same list in the
        // same order.
        startActivity(new Intent(this, Goods_DetailActivity.class).putExtra("goodsBean", goodsList.get(position)));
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
