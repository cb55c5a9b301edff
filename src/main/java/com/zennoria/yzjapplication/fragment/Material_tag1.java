/*
 * Shows a paged list of material cards, opens the goods detail screen behind a card, and builds
 * share codes or share images for it. A request starts when the fragment becomes visible with no
 * items loaded, or when a broadcast asks for the next page or a full reload. A page-1 reply
 * replaces the list and any later page is appended. A long tap or bind may first confirm
 * authorization, then fetches a share link, reports a count and renders one card per image URL
 * through ShareView, saving each card before all files are shared at once. materialId, imageIndex,
 * imageUrls, imageFiles, goodsBean and shareUrl hold one share flow's state and are overwritten by
 * the next.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.WriterException;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.activity.TB_ShouQuanActivity;
import com.zennoria.yzjapplication.adapter.MaterialListAdapter;
import com.zennoria.yzjapplication.events.MaterialDispatcher;
import com.zennoria.yzjapplication.events.MaterialListener;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.MaterialBean_1;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.ShareView;
import com.zennoria.yzjapplication.custom.ImageScrollListener;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zennoria.yzjapplication.sign.QrCodeUtil;
import com.zennoria.yzjapplication.sign.ImageSaver;
import com.zennoria.yzjapplication.sign.UrlOpener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with MaterialDispatcher so the adapter's clicks, long clicks and binds arrive here,
 * and passed to each ShareView so every rendered card comes back through onBitmapReady.
 */
public class Material_tag1 extends BaseLazyFragment implements MaterialListener, ShareView.ShareCallback {

    private MyList goodsListView;
    private MaterialListAdapter adapter;
    /**
     * Page counter sent with each request; page 1 replaces the shown list and any higher page
     * appends to it.
     */
    private int page = 1;
    /**
     * Sent as the pageSize parameter of every list request.
     */
    private int pageSize = 4;
    /**
     * Backing list of the adapter; a page-1 reply swaps in a new list object, which is why
     * adapter.setData is called then.
     */
    private List<MaterialBean_1.DataBeanX.DataBean> materials = new ArrayList<>();
    /**
     * Gates both list requests and broadcast handling, so a hidden fragment neither loads nor
     * pages.
     */
    private boolean visibleToUser;
    /**
     * Assigned only in setUserVisibleHint before the first load; every request path reads uid,
     * token or rs_status from it.
     */
    private UserConfig userConfig;
    private Gson gson;
    private boolean loading;
    /**
     * Id of the material being shared, set when a share starts and read by reportMaterialCount.
     */
    private String materialId;
    private LoadBrocast loadReceiver;
    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Built from the first goods entry of the shared material and reused for every card of that
     * share.
     */
    private CommodyList.DataBean goodsBean;
    /**
     * Position in imageUrls of the card being rendered; it is also appended to the saved file
     * name.
     */
    private int imageIndex;
    /**
     * Saved card files; sharing starts once its size equals the size of imageUrls.
     */
    private List<File> imageFiles;
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Link fetched for the current share and encoded as a QR code on every card.
     */
    private String shareUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.material_tag1_lay;
    }

    @Override
    protected void initRootView(View rootView) {
        goodsListView = rootView.findViewById(R.id.goods_listView);
        adapter = new MaterialListAdapter(getActivity(), materials);
        // Routes the adapter's events to onMaterialClick, onMaterialLongClick and onMaterialBind
        // of this fragment.
        MaterialDispatcher.setCallback(this);
        goodsListView.setAdapter(adapter);
        goodsListView.setFocusable(false);
        goodsListView.setOnScrollListener(new ImageScrollListener(getActivity()));
        // Registered here in the view setup and released in onDestroy, so the receiver lives as
        // long as the fragment.
        registerLoadReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            // Loads only when nothing is shown yet, so coming back to this tab keeps the pages
            // already loaded. userConfig and gson are created here because the request and its
            // reply read them.
            if (materials.size() <= 0) {
                userConfig = UserConfig.instance();
                gson = new Gson();
                page = 1;
                requestMaterials();
            }
        } else {
            visibleToUser = false;
        }
    }

    private void registerLoadReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("All_Update");//全部
            // Action "0" asks for the next page and "All_Update" asks for a reload from page 1.
            intentFilter.addAction("0");
            loadReceiver = new LoadBrocast();
            getActivity().registerReceiver(loadReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared first so a second onDestroy does not unregister again.
        if (receiverRegistered) {
            receiverRegistered = false;
            getActivity().unregisterReceiver(loadReceiver);
        }
    }

    public class LoadBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is hidden are dropped, so only the visible
            // fragment pages or reloads.
            if (visibleToUser) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals("0")) {
                    // The counter is raised before the request, so the reply goes to the append
                    // branch, for example page 2 adding four items after the first four.
                    page++;
                    requestMaterials();
                }
                if (!TextUtils.isEmpty(action) && action.equals("All_Update")) {
                    page = 1;
                    requestMaterials();
                }
            }
        }
    }


    private void requestMaterials() {
        // A request made while the fragment is hidden returns without sending anything.
        if (!visibleToUser) {
            return;
        }
        // The sign is computed over "material,index," plus the sign key, and the bearer token
        // comes from the cached user config.
        OkHttpUtils.post().url(ApiConfig.baseUrl + "material/index")
                .addParams("sign", SignUtil.sign("material,index," + Configure.sign_key))
                .addParams("type", "1")
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("user_id", userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject result = new JSONObject(response);
                    int code = result.getInt("code");
                    // Code 200 is parsed with Gson, 401 leads to the login screen, and any other
                    // code is ignored without a message.
                    if (code == 200) {
                        MaterialBean_1.DataBeanX dataBeanX = gson.fromJson(response, MaterialBean_1.class).getData();
                        if (dataBeanX != null) {
                            List<MaterialBean_1.DataBeanX.DataBean> data = dataBeanX.getData();
                            // An empty or missing page leaves the shown items as they are.
                            if (data != null && data.size() > 0 && adapter != null) {
                                // Example: page 1 with four items replaces the list, and page 2
                                // with four more items makes it eight.
                                if (page == 1) {
                                    materials = data;
                                    adapter.setData(materials);
                                } else {
                                    materials.addAll(data);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (code == 401) {
                        exitToLogin();
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply, including a Gson parse error, shows the
                    // same network message.
                    showToast("网络异常，请检查重试...");
                }
                // Cleared after every reply that arrives, whatever its code.
                loading = false;
            }
        });
    }

    @Override
    public void onMaterialClick(MaterialBean_1.DataBeanX.DataBean dataBean) {
        if (dataBean != null) {
            List<JsonObject> goods = dataBean.getGoods();
            if (goods != null && goods.size() > 0) {
                try {
                    // The entry is a Gson JsonObject, so it is turned into an org.json JSONObject
                    // through its string form.
                    JSONObject jsonObject = new JSONObject(goods.get(0).toString());
                    String mtype = dataBean.getMtype();
                    if (!TextUtils.isEmpty(mtype)) {
                        if (mtype.equals("1")) {//淘宝
                            CommodyList.DataBean goodsBean = gson.fromJson(jsonObject.toString(), CommodyList.DataBean.class);
                            startActivity(new Intent(getActivity(), Goods_DetailActivity.class).putExtra("goodsBean", goodsBean));
                        } else if (mtype.equals("2")) {//京东
                            openJdPddDetail("jd", jsonObject);
                        } else {//拼多多
                            openJdPddDetail("pdd", jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the goods keys into a JDPDD_Bean.DataBean and opens JDPDD_GoodsDetailActivity with
     * the_code as an extra. The keys read with plain get calls are required: a missing one throws,
     * the catch takes it, and no screen opens. Cid, AvgDesc, AvgLgst and AvgServ are read only
     * when present.
     */
    private void openJdPddDetail(String the_code, JSONObject jsonObject) {
        try {
            JDPDD_Bean.DataBean goodsBean = new JDPDD_Bean.DataBean();
            goodsBean.setDiscount((float) jsonObject.getDouble("Quan_price"));
            goodsBean.setSales(jsonObject.getInt("Sales"));
            goodsBean.setSkuName(jsonObject.getString("D_title"));
            goodsBean.setPicUrl(jsonObject.getString("Pic"));
            // Price goes to WlPrice_after and Org_Price goes to WlPrice, both as decimal strings;
            // for example 9.9 becomes "9.9".
            goodsBean.setWlPrice_after(String.valueOf(jsonObject.getDouble("Price")));
            goodsBean.setCouponList(jsonObject.getString("Quan_link"));
            goodsBean.setWlPrice(String.valueOf(jsonObject.getDouble("Org_Price")));
            goodsBean.setSkuDesc(jsonObject.getString("GoodDesc"));
            String goodPicUrls = jsonObject.getString("GoodPicUrls");
            // The picture list is set only when the string contains a comma. For example "a,b"
            // gives two URLs, while a single URL without a comma leaves the list unset.
            if (!TextUtils.isEmpty(goodPicUrls) && goodPicUrls.contains(",")) {
                String[] urls = goodPicUrls.split(",");
                if (urls.length > 0) {
                    goodsBean.setGoodPicUrls(Arrays.asList(urls));
                }
            }
            goodsBean.setEndTime(jsonObject.getInt("EndTime"));
            goodsBean.setSkuId(jsonObject.getString("GoodID"));
            if (jsonObject.has("Cid")) {
                goodsBean.setCid(jsonObject.getInt("Cid"));
            }
            goodsBean.setShopName(jsonObject.getString("ShopName"));
            goodsBean.setShopId(jsonObject.getString("ShopId"));
            if (jsonObject.has("AvgDesc")) {
                goodsBean.setAvgDesc((float) jsonObject.getDouble("AvgDesc"));
            }
            if (jsonObject.has("AvgLgst")) {
                goodsBean.setAvgLgst((float) jsonObject.getDouble("AvgLgst"));
            }
            if (jsonObject.has("AvgServ")) {
                goodsBean.setAvgServ((float) jsonObject.getDouble("AvgServ"));
            }
            goodsBean.setShare_com(String.valueOf(jsonObject.getDouble("CommissionShare")));
            startActivity(new Intent(getActivity(), JDPDD_GoodsDetailActivity.class).putExtra("goodsBean", goodsBean).putExtra("the_code",
                    the_code));
        } catch (Exception e) {
        }
    }

    @Override
    public void onMaterialLongClick(MaterialBean_1.DataBeanX.DataBean dataBean) {
        String mtype = dataBean.getMtype();
        if (!TextUtils.isEmpty(mtype)) {
            if (mtype.equals("1")) {
                if (TextUtils.isEmpty(userConfig.rs_status) || !userConfig.rs_status.equals("1")) {
                    //未检查 授权 是否有效 进行 网络请求 检查
                    checkAuthAndShare(dataBean);
                } else {
                    if (dataBean != null) {
                        // materialId and imageIndex are reset before the share request. The
                        // loading dialog opened here stays until the share flow closes it.
                        materialId = dataBean.getId();
                        imageIndex = 0;
                        showLoading(getActivity(), getString(R.string.do_share));
                        requestShareCode(dataBean.getId(), dataBean);
                    }
                }
            } else {
                if (dataBean != null) {
                    //否则直接 requestShareCode
                    materialId = dataBean.getId();
                    imageIndex = 0;
                    showLoading(getActivity(), getString(R.string.do_share));
                    requestShareCode(dataBean.getId(), dataBean);
                }
            }
        }
    }

    /**
     * Asks account/checkauth. Code 200 caches rs_status "1", so later long taps and binds skip the
     * check, and then continues into the image share. Code 401 resets the status and logs out, and
     * any other code resets it and shows the confirm dialog.
     */
    private void checkAuthAndShare(MaterialBean_1.DataBeanX.DataBean dataBean) {
        showLoading(getActivity(), getString(R.string.loading));
        ApiClient.request("account", "checkauth", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The check's loading dialog is closed before the share flow opens its own.
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        userConfig.rs_status = "1";
                        if (dataBean != null) {
                            materialId = dataBean.getId();
                            imageIndex = 0;
                            showLoading(getActivity(), getString(R.string.do_share));
                            requestShareCode(dataBean.getId(), dataBean);
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        userConfig.rs_status = "0";
                        exitToLogin();
                    } else {
                        userConfig.rs_status = "0";
                        showConfirmDialog(getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    @Override
    public void onLogoutConfirmed() {
        // Reached after the confirm dialog, and continues with the authorization link request.
        super.onReady();
        //未授权
        requestTbkAuth();
    }

    /**
     * Posts the user id to tbk/auth. A 200 reply with a non-empty data URL opens
     * TB_ShouQuanActivity on that URL, an empty URL shows the reply's msg, and 401 logs out.
     */
    private void requestTbkAuth() {
        showLoading(getActivity(), getString(R.string.loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userConfig.uid);

        ApiClient.request("tbk", "auth", map, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    if (jsonObject.getInt("code") == 200) {
                        // A 200 reply without data shows nothing and only closes loading.
                        if (jsonObject.has("data")) {
                            String url = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(url)) {
                                showToast(getString(R.string.tb_power));
                                startActivity(new Intent(getActivity(), TB_ShouQuanActivity.class).putExtra("url", url));
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
                        exitToLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch, so loading also closes when the reply cannot be read.
                dismissLoading();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    /**
     * Encodes shareUrl as a QR bitmap and hands the goods, one image URL and the QR to a new
     * ShareView. The rendered card comes back through onBitmapReady, which moves on to the next
     * URL.
     */
    public void showShareDialog(CommodyList.DataBean goodsBean, String url, String shareUrl) {
        if (goodsBean == null) {
            return;
        }
        try {
            Bitmap bitmap = QrCodeUtil.createQrCode(shareUrl, 400);
            ShareView shareView = new ShareView(getActivity());
            shareView.setCallBack(this);
            shareView.setInfo(goodsBean, url, bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMaterialBind(String content, TextView tv_code, MaterialBean_1.DataBeanX.DataBean material) {
        if (material == null) {
            return;
        }
        if (TextUtils.isEmpty(userConfig.rs_status) || !userConfig.rs_status.equals("1")) {
            //未检查 授权 是否有效 进行 网络请求 检查
            checkAuthAndShare(material);
        } else if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(material.getId())) {
            String text = tv_code.getText().toString();
            // The code text is built as the content followed by the fetched code, so a text longer
            // than the content already holds a code and is copied without a new request. Example:
            // content "12" with text "12ab" gives length 4 > 2.
            if (!TextUtils.isEmpty(text) && text.length() > content.length()) {
                copyToClipboard(text);
            } else {
                showLoading(getActivity(), getString(R.string.loading));
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", userConfig.uid);
                map.put("mid", material.getId());
                map.put("mtype", material.getMtype());
                // Same material/share call as requestShareCode, with user id, material id and
                // mtype.
                ApiClient.request("material", "share", map, new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A non-200 code, a missing tbpwd or an empty array copies nothing and
                            // only closes loading.
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.has("tbpwd")) {
                                    JSONArray tbpwd = data.getJSONArray("tbpwd");
                                    if (tbpwd.length() > 0) {
                                        JSONObject object = (JSONObject) tbpwd.get(0);
                                        String code = "";
                                        // Taobao takes tbk_pwd, and JD and PDD take
                                        // coupon_short_url. A missing key leaves code empty, so
                                        // the text equals the content alone and the next bind
                                        // requests again.
                                        if (material.getMtype().equals("1")) {//淘宝
                                            if (object.has("tbk_pwd")) {
                                                code = object.getString("tbk_pwd");
                                            }
                                        } else {//京东 拼多多
                                            if (object.has("coupon_short_url")) {
                                                code = object.getString("coupon_short_url");
                                            }
                                        }
                                        tv_code.setText(content + code);//获取分享淘口令——复制到粘贴板
                                        copyToClipboard(tv_code.getText().toString());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // After the catch, so loading also closes on a reply that cannot be
                        // parsed.
                        dismissLoading();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoading();
                        showToast("网络异常，请检查重试...");
                    }
                });
            }
        }
    }


    /**
     * 生成二维码 需要 对应的口令即 需要 口令分享
     *
     * @param mid
     */
    public void requestShareCode(String mid, MaterialBean_1.DataBeanX.DataBean bean) {
        // mid comes from the caller while mtype is read from bean; both go with the user id to
        // material/share.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userConfig.uid);
        map.put("mid", mid);
        map.put("mtype", bean.getMtype());
        ApiClient.request("material", "share", map, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // A reply without a link of its own leaves shareUrl empty, so the last share's link
                // is never shared again.
                shareUrl = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("tbpwd")) {
                            JSONArray tbpwd = data.getJSONArray("tbpwd");
                            if (tbpwd.length() > 0) {
                                JSONObject object = (JSONObject) tbpwd.get(0);
                                // Only the first tbpwd entry is read. mtype "1" uses share_url and
                                // every other type uses coupon_short_url.
                                if (bean.getMtype().equals("1")) {//淘宝
                                    if (object.has("share_url")) {
                                        shareUrl = object.getString("share_url");
                                    }
                                } else {//京东 拼多多
                                    if (object.has("coupon_short_url")) {
                                        shareUrl = object.getString("coupon_short_url");
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The view count is reported before the cards are built, and the flow does not
                // wait for that reply. Any answer without a link (another code, no code list, a
                // body that cannot be read) says so and closes loading.
                if (!TextUtils.isEmpty(shareUrl)) {
                    reportMaterialCount();
                    prepareShareImages(bean, shareUrl);
                } else {
                    showToast(getString(R.string.get_tkl_err));
                    dismissLoading();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                showToast("网络异常，请检查重试...");
            }
        });
    }

    /**
     * Reports one use of the material under the id stored in materialId.
     */
    private void reportMaterialCount() {
        // The count uses materialId set when the share starts, not the mid of the share request,
        // and nothing is sent while it is empty.
        if (TextUtils.isEmpty(materialId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", materialId);

        // Both callbacks are empty, so the share goes on whether the report succeeds or fails.
        ApiClient.request("material", "count", map, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                //回调 上报成功
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Takes the material's imgs as the card image URLs, builds goodsBean from the first goods
     * entry, starts a fresh imageFiles list and renders the card at index 0. The remaining cards
     * are chained through onBitmapReady.
     */
    private void prepareShareImages(MaterialBean_1.DataBeanX.DataBean bean, String shareUrl) {
        imageIndex = 0;
        imageUrls = bean.getImgs();
        List<JsonObject> goods = bean.getGoods();
        if (goods != null && goods.size() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(goods.get(0).toString());
                goodsBean = parseCommodity(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            imageIndex = 0;
            // A new list per share keeps files from an earlier share out of the count compared
            // with imageUrls.
            imageFiles = new ArrayList<>();
            // parseCommodity returns null when any title, picture or price key is missing, and
            // then no card is rendered and loading is closed.
            if (goodsBean != null) {
                if (imageUrls.size() > 0) {
                    showShareDialog(goodsBean, imageUrls.get(imageIndex), shareUrl);
                } else {
                    // A material with no images still gives one card, using the goods picture as
                    // its only URL.
                    imageUrls.add(goodsBean.getPic());
                    showShareDialog(goodsBean, imageUrls.get(imageIndex), shareUrl);
                }
            } else {
                dismissLoading();
            }
        } else {
            dismissLoading();
        }
    }

    /**
     * Fills only the fields the share card reads: picture, title, coupon price, original price and
     * price.
     */
    private CommodyList.DataBean parseCommodity(JSONObject jsonObject) {
        try {
            CommodyList.DataBean dataBean = new CommodyList.DataBean();
            dataBean.setPic(jsonObject.getString("Pic"));
            dataBean.setD_title(jsonObject.getString("D_title"));
            dataBean.setQuan_price(jsonObject.getDouble("Quan_price"));
            dataBean.setOrg_Price(jsonObject.getDouble("Org_Price"));
            dataBean.setPrice(jsonObject.getDouble("Price"));
            return dataBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBitmapReady(Bitmap shareImage) {
        if (shareImage != null) {
            String path = ImageSaver.saveBitmap(getActivity(), shareImage, "JPG_SC1" + imageIndex);
            if (!TextUtils.isEmpty(path)) {
                imageFiles.add(new File(path));
            }
            // The bitmap is recycled once it has been written, since only the saved file is
            // shared.
            if (shareImage != null && !shareImage.isRecycled()) {
                shareImage.recycle();
            }
            // Sharing starts only when there is one saved file per image URL. A card whose save
            // returned an empty path adds no file to the count, and the last card closes loading.
            if (imageFiles.size() == imageUrls.size()) {
                dismissLoading();
                UrlOpener.shareImages(imageFiles, getActivity());
            } else {
                // Example: with three URLs, saving card 0 gives one file, not three, and 0 + 1 <
                // 3, so card 1 is rendered; the index is raised before it is read.
                if (imageIndex + 1 < imageUrls.size()) {
                    showShareDialog(goodsBean, imageUrls.get(++imageIndex), shareUrl);
                } else {
                    dismissLoading();
                }
            }
        }
    }
}
