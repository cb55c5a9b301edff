/*
 * Shows the signed-in user's saved items, loaded from the account/collectlist endpoint into a
 * ListView, and lets the user open one, delete one, or clear them all. A tap records the row
 * position and opens one of two detail screens depending on the row's ctype. A long press records
 * the row's collect id and goods id and asks for confirmation. Both delete paths share one
 * confirmation dialog, so the clearAll flag set just before it is shown decides what deleteCollect
 * sends. After a successful delete, the on-screen list and the stored listMap preferences entry
 * are updated to match.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CollectAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.sign.SharedPrefsHelper;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class My_CollectActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;
    private CollectAdapter adapter;
    /**
     * Holds the rows from the last successful load and stays null until one arrives; ListView row
     * positions are used directly as indexes into it.
     */
    private List<CollectBean.DataBean> collectList;
    private UserConfig userConfig;
    /**
     * Captured on long press: collectId is sent as the ids parameter for a single delete, and
     * goodsId is the key removed from each stored map afterwards.
     */
    private String collectId,goodsId;
    /**
     * Set just before each confirmation dialog is shown; true means the confirmed delete clears
     * everything, false means only the row at position.
     */
    private boolean clearAll;
    /**
     * Row index recorded by the latest tap or long press, used to remove that row after a single
     * delete or when the detail screen returns RESULT_OK.
     */
    private int position;
    private SharedPrefsHelper sharedPrefHelper;
    /**
     * Filled from the listMap entry of the MySharedPre helper; after a single delete, goodsId is
     * removed from each map and the list is written back.
     */
    private List<Map<String, Object>> listMaps = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.my_collect;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        // The helper must exist before listMaps is read from it and before any delete callback
        // clears or rewrites it.
        sharedPrefHelper = new SharedPrefsHelper(activity,"MySharedPre");
        listMaps = sharedPrefHelper.get("listMap");

        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        listView = findView(R.id.load_listview);
        adapter = new CollectAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        TextView cleanAll = findView(R.id.tx_clean_all);
        cleanAll.setOnClickListener(this);
        loadCollectList();
    }

    @Override
    protected void initListeners() {

    }

    private void loadCollectList() {
        showLoading(activity, getString(R.string.loading));
        // The sign parameter is computed over the route segments plus the shared key, and the
        // bearer token identifies the user. On a non-200 code, a parse failure or an empty data
        // list, the adapter is left untouched.
        OkHttpUtils.get()
                .url(ApiConfig.baseUrl + "account/collectlist")
                .addParams("sign", SignUtil.sign("account,collectlist," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络异常，请检查重试...");
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            CollectBean collectBean = gson.fromJson(response, CollectBean.class);
                            if (collectBean.getCode() == 200) {
                                collectList = collectBean.getData();
                                if (collectList != null && collectList.size() > 0) {
                                    adapter.setCollectList(collectList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        // Runs after both success and swallowed parse errors, so the loading
                        // indicator never stays up once a response arrives.
                        dismissLoading();

                    }
                });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.tx_clean_all:
                // The confirmation is only offered when there is something to clear. clearAll
                // tells deleteCollect which delete to send once the dialog is confirmed.
                if (collectList != null && collectList.size() > 0) {
                    clearAll = true;
                    showMessageDialog(activity, "确认要清空所有收藏吗？");
                } else {
                    showToast("暂无数据可清空，你可以先去收藏哦...");
                }
                break;
        }
    }

    /**
     * Called when either confirmation dialog is accepted; which delete runs depends on clearAll as
     * last set by viewClick or onItemLongClick.
     */
    @Override
    public void onMessageConfirmed() {
        super.onMessageConfirmed();
        deleteCollect();
    }

    private void deleteCollect() {
        // 清空全部时ids传空
        String ids = "";
        if (clearAll) {
            ids = "";
        } else {
            // Otherwise the collectId captured by the last long press identifies the single entry
            // to delete.
            ids = collectId;
        }
        OkHttpUtils.post()
                .url(ApiConfig.baseUrl + "account/collectdel")
                .addParams("sign", SignUtil.sign("account,collectdel," + Configure.sign_key))
                .addParams("ids", ids)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络异常，请检查重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // The server message is shown for every parsed response, successful or
                            // not; only code 200 changes the list or the stored preferences.
                            showToast(json.getString("msg"));
                            int code = json.getInt("code");
                            if (code == 200) {
                                // Clearing all empties the adapter and calls clear on the
                                // MySharedPre helper rather than editing the listMap entry.
                                if (clearAll) {
                                    if (adapter != null) {
                                        adapter.clearCollect();
                                        adapter.notifyDataSetChanged();
                                    }
                                    // 清空SharedPreferences数据
                                    sharedPrefHelper.clear();

                                } else {
                                    if (adapter != null) {
                                        // Removes the long-pressed row from collectList, the list
                                        // that was handed to the adapter, then refreshes the view.
                                        collectList.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // 更新SharedPreferences中的集合
                                    if (listMaps.size() > 0) {
                                        for (Map<String, Object> listMap : listMaps) {
                                            // Drops the deleted goodsId key from every stored map,
                                            // then rewrites listMap; an empty list is not
                                            // rewritten.
                                            listMap.remove(goodsId);
                                        }
                                        sharedPrefHelper.put("listMap", listMaps);
                                    }

                                }
                            }
                        } catch (Exception ignored) {
                        }

                    }
                });
    }

    /**
     * Rows with ctype 1 or 2 open Goods_DetailActivity; any other non-empty ctype opens the JD/PDD
     * screen, and an empty ctype does nothing. The position is kept so onActivityResult can remove
     * the row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            CollectBean.DataBean dataBean = collectList.get(position);
            if (dataBean != null) {
                this.position = position;
                String ctype = dataBean.getCtype();
                if (!TextUtils.isEmpty(ctype)) {
                    if (ctype.equals("1") || ctype.equals("2")) {
                        openGoodsDetail(dataBean);
                    } else {// 京东、拼多多
                        openJdPddDetail(dataBean);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Converts a collect row into the CommodyList bean Goods_DetailActivity expects. Numeric
     * fields arrive as strings, and the first one that fails to parse ends the copying, leaving
     * later fields unset, but the screen still opens. For example, a sale value of "12.5" throws
     * at Integer.valueOf, so quan_price and every field after it stay unset.
     */
    private void openGoodsDetail(CollectBean.DataBean dataBean) {
        CommodyList.DataBean goods = new CommodyList.DataBean();
        try {
            goods.setGoodsID(dataBean.getGoods_id());
            goods.setPic(dataBean.getGoods_image());
            goods.setD_title(dataBean.getGoods_title());
            goods.setOrg_Price(Double.valueOf(dataBean.getPrice()));
            goods.setPrice(Double.valueOf(dataBean.getGoods_coupon_price()));
            goods.setSales_num(Integer.valueOf(dataBean.getSale()));
            goods.setQuan_price(Double.valueOf(dataBean.getCoupon_price()));
            goods.setQuan_link(dataBean.getQuan_link());
            String ctype = dataBean.getCtype();
            goods.setCtype(Integer.valueOf(ctype));
            goods.setTitle(dataBean.getGoods_title());
            goods.setQuan_time(dataBean.getQuan_time());
            goods.setImgs(dataBean.getGoods_imgs());
            if (!TextUtils.isEmpty(dataBean.getIsTmall())) {
                goods.setIsTmall(Integer.valueOf(dataBean.getIsTmall()));
            }
            if (!TextUtils.isEmpty(dataBean.getCommission())) {
                goods.setCommission(Double.valueOf(dataBean.getCommission()));
            }
            if (!TextUtils.isEmpty(dataBean.getCid())) {
                goods.setCid(Integer.valueOf(dataBean.getCid()));
            }
            goods.setMax_share_com(dataBean.getMax_share_com());
            goods.setShare_com(dataBean.getShare_com());
            goods.setIntroduce(dataBean.getGoods_desc());
        } catch (Exception ignored) {
        }
        // Request code 101 is matched in onActivityResult, where RESULT_OK removes the tapped row.
        startActivityForResult(new Intent(activity, Goods_DetailActivity.class)
                .putExtra("goodsBean", goods), 101);

    }

    /**
     * Converts a collect row into the JDPDD_Bean form. Unlike openGoodsDetail, a parse failure
     * anywhere outside the quan_time block aborts the whole method, so no screen opens.
     */
    private void openJdPddDetail(CollectBean.DataBean dataBean) {
        try {
            JDPDD_Bean.DataBean goods = new JDPDD_Bean.DataBean();
            goods.setDiscount(Float.valueOf(dataBean.getCoupon_price()));
            goods.setSales(Integer.valueOf(dataBean.getSale()));
            goods.setSkuName(dataBean.getGoods_title());
            goods.setPicUrl(dataBean.getGoods_image());
            goods.setWlPrice_after(dataBean.getGoods_coupon_price());
            goods.setCouponList(dataBean.getQuan_link());
            goods.setWlPrice(dataBean.getPrice());
            goods.setSkuDesc(dataBean.getGoods_desc());
            String imgs = dataBean.getGoods_imgs();
            // The image list is split at commas. For example, "a.jpg,b.jpg" gives [a.jpg, b.jpg],
            // and a single URL gives a list of one.
            if (!TextUtils.isEmpty(imgs)) {
                String[] imgsGoods = imgs.split(",");
                if (imgsGoods.length > 0) {
                    List<String> list = Arrays.asList(imgsGoods);
                    goods.setGoodPicUrls(list);
                }
            }
            if (!TextUtils.isEmpty(dataBean.getQuan_time())) {
                try {
                    goods.setEndTime(Integer.valueOf(dataBean.getQuan_time()));
                } catch (Exception ignored) {
                }
            }
            goods.setSkuId(dataBean.getGoods_id());
            String cid = dataBean.getCid();
            if (!TextUtils.isEmpty(cid)) {
                goods.setCid(Integer.valueOf(cid));
            }
            goods.setShare_com(dataBean.getShare_com());
            goods.setMax_share_com(dataBean.getMax_share_com());
            // ctype 3 selects jd with ctype 3 on the bean; any other value selects pdd with ctype
            // 4. The jd default only applies to an empty ctype, which onItemClick never passes
            // here.
            String the_code = "jd";
            String ctype = dataBean.getCtype();
            if (!TextUtils.isEmpty(ctype)) {
                if (ctype.equals("3")) {
                    the_code = "jd";
                    goods.setCtype(3);
                } else {
                    the_code = "pdd";
                    goods.setCtype(4);
                }
            }
            startActivity(new Intent(activity, JDPDD_GoodsDetailActivity.class)
                    .putExtra("goodsBean", goods)
                    .putExtra("the_code", the_code));
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true so the long press is consumed and no item click follows. The dialog is only
     * shown when the row has a collect id; otherwise the recorded fields change but nothing is
     * deleted.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.position = position;
        collectId = collectList.get(position).getId();
        goodsId = collectList.get(position).getGoods_id();
        if (!TextUtils.isEmpty(collectId)) {
            clearAll = false;
            showMessageDialog(activity, "是否删除这条收藏？");
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reuses position from the tap that opened the detail screen, and also resets clearAll to
        // false.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            clearAll = false;
            collectList.remove(position);
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
