/*
 * Builds one goods page per category tab, and each page fetches its own goods from the server.
 * getItem packs the tab's cid and the adapter's listType into the fragment's arguments. When its
 * root view is set up, GoodsPage reads those arguments back and posts a signed goods/tblist
 * request. On a 200 reply it hands the list to its TbGoodsAdapter and keeps the same list so that
 * taps can open the matching goods. FragmentStatePagerAdapter drops pages that go off screen and
 * calls getItem again when they return.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * One goods page per category tab, titled with the tab's name. Every page lists the goods of its
 * category for the screen's list type.
 */
public class NewPagerAdapter extends FragmentStatePagerAdapter {

    private List<TBbean.DataBean> tabs;
    private int listType;

    public NewPagerAdapter(FragmentManager fm, List<TBbean.DataBean> tabs, int listType) {
        super(fm);
        this.tabs = tabs;
        this.listType = listType;
    }

    @Override
    public Fragment getItem(int position) {
        // A new page is built on every call. The data travels in a Bundle rather than in fields,
        // because the system recreates a fragment from its arguments.
        GoodsPage page = new GoodsPage();
        Bundle args = new Bundle();
        // The cid is stored as a string because the request sends it as the cname parameter.
        args.putString("cid", "" + tabs.get(position).getCid());
        args.putInt("listType", listType);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    /**
     * A grid of the category's goods from goods/tblist; a tap opens the goods detail.
     */
    public static class GoodsPage extends BaseLazyFragment implements AdapterView.OnItemClickListener {

        private TbGoodsAdapter adapter;
        private List<CommodyList.DataBean> goodsList;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_goods_page;
        }

        @Override
        protected void initRootView(View view) {
            GridView grid = view.findViewById(R.id.goods_grid);
            adapter = new TbGoodsAdapter(getActivity());
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(this);
            // The fetch starts as soon as the grid and its adapter exist, so the reply always has
            // an adapter to fill.
            loadGoods();
        }

        private void loadGoods() {
            UserConfig userConfig = UserConfig.instance();
            // The sign parameter is SignUtil.sign over the request path parts joined with commas,
            // followed by the shared sign_key. Only the first page of up to 20 goods, with sort 0,
            // is requested.
            OkHttpUtils.post()
                    .url(ApiConfig.baseUrl + "goods/tblist")
                    .addParams("sign", SignUtil.sign("goods,tblist," + Configure.sign_key))
                    .addParams("cname", getArguments().getString("cid"))
                    .addParams("type", "" + getArguments().getInt("listType"))
                    .addParams("sort", "0")
                    .addParams("page", "1")
                    .addParams("each", "20")
                    .addParams("user_id", userConfig.uid)
                    .addHeader("Authorization", "Bearer " + userConfig.token)
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    try {
                        CommodyList list = new Gson().fromJson(response, CommodyList.class);
                        // A reply with any code other than 200 leaves the grid as it was and shows
                        // no message.
                        if (list.getCode() == 200) {
                            goodsList = list.getData();
                            adapter.setGoodsList(goodsList);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        showToast("网络异常，请检查重试...");
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("网络异常，请检查重试...");
                }
            });
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid's adapter holds this same goodsList, so a tapped position indexes the
            // matching goods. The goods go into the Intent whole, which is possible because
            // CommodyList.DataBean is Serializable.
            startActivity(new Intent(getActivity(), Goods_DetailActivity.class)
                    .putExtra("goodsBean", goodsList.get(position)));
        }
    }
}
