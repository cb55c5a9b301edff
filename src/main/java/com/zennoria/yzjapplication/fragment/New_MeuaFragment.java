/*
 * Runs a two-pane browser: a category list and a grid with the brands of the selected category.
 * initRootView connects both adapters and requests goods/category. A valid response is cached,
 * fills the tab list and requests the brands of the first category. Tapping a tab highlights it
 * and requests its brands. The tabs field is shared between the first load and the tap handler, so
 * the position of a tap indexes the same list that TabAdapter shows.
 */
package com.zennoria.yzjapplication.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.BrandAdapter;
import com.zennoria.yzjapplication.adapter.TabAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.BrandsBean;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.sign.PrefUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Classify page, the second tab of Main_Page_Activity: the categories on the left (TabAdapter),
 * the brands of the selected one on the right (BrandAdapter). The categories are cached as
 * "MAIN_MEUA" as well.
 */
public class New_MeuaFragment extends BaseLazyFragment implements AdapterView.OnItemClickListener {

    private TabAdapter tabAdapter;
    private BrandAdapter brandAdapter;
    /**
     * This field is set only after a valid category response and stays null until then.
     */
    private List<TBbean.DataBean> tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_meua;
    }

    @Override
    protected void initRootView(View view) {
        ListView tabList = view.findViewById(R.id.meua_tabs);
        tabAdapter = new TabAdapter(getActivity());
        tabList.setAdapter(tabAdapter);
        tabList.setOnItemClickListener(this);
        // The brand adapter starts with a null list. The grid is filled by the first loadBrands
        // response.
        brandAdapter = new BrandAdapter(getActivity(), null);
        ((GridView) view.findViewById(R.id.meua_brands)).setAdapter(brandAdapter);

        ApiClient.request("goods", "category", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                TBbean tbbean = new Gson().fromJson(response, TBbean.class);
                // A response is accepted only when it has code 200 and a non-empty list. Anything
                // else changes nothing on screen and shows no toast, unlike a network error.
                if (tbbean != null && tbbean.getCode() == 200 && tbbean.getData() != null && tbbean.getData().size() > 0) {
                    // The raw response text is cached, and only after it has passed the check
                    // above, so an empty or failed result never overwrites an earlier cache.
                    PrefUtils.put(hostActivity, "MAIN_MEUA", response);
                    tabs = tbbean.getData();
                    tabAdapter.setTabList(tabs);
                    tabAdapter.notifyDataSetChanged();
                    // The first category's brands are requested automatically, so the grid is not
                    // empty before the first tap.
                    loadBrands(tabs.get(0).getCid());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
            }
        });
    }

    private void loadBrands(int cid) {
        HashMap<String, String> params = new HashMap<>();
        // The cid is sent as its decimal string, for example 12 becomes "12".
        params.put("cid", "" + cid);
        ApiClient.request("goods", "brand", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                BrandsBean brands = new Gson().fromJson(response, BrandsBean.class);
                // A response with another code leaves the previous category's brands on screen.
                if (brands != null && brands.getCode() == 200) {
                    brandAdapter.setBrands(brands.getRecord());
                    brandAdapter.notifyDataSetChanged();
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
        // The selection is stored before notifyDataSetChanged, so the redraw moves the highlight
        // to the tapped row.
        tabAdapter.setSelectedPosition(position);
        tabAdapter.notifyDataSetChanged();
        // The position maps onto tabs, which is the same list that was handed to tabAdapter.
        loadBrands(tabs.get(position).getCid());
    }
}
