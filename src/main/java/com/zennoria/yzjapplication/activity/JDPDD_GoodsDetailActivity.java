/*
 * Shows a detail page for one product from one of two platforms, picked by the "the_code" intent
 * extra: "jd" takes the jd branches and any other value takes the pdd branches. The product either
 * arrives as a serialized bean in the intent or is fetched by the "GoodsId" extra. bindGoodsData
 * then fills the banner, shop, price, description and web sections, works out the favourite state
 * from a list cached in shared preferences, loads recommendations and posts a history entry. Taps
 * in either product grid replace goodsBean and rebind the page in place. The coupon buttons post
 * to "coupon/buy" and either open the returned link or hand it to a share screen, while a
 * self-reposting Runnable advances the banner every 6 seconds.
 */
package com.zennoria.yzjapplication.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.DeGoodsAdapter;
import com.zennoria.yzjapplication.adapter.JdPddGoodsAdapter;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.custom.FixedSpeedScroller;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.sign.AppUtils;
import com.zennoria.yzjapplication.sign.SharedPrefsHelper;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zennoria.yzjapplication.sign.TimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class JDPDD_GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MyAd_ViewPager.ViewPagerTouchListener {
    /**
     * Favourite cache: a list of single-entry maps, each keyed by a goods id. bindGoodsData
     * replaces it with the preference copy, and loadCollectList and onCollectAdded append to it
     * before saving it back under "listMap".
     */
    private List<Map<String, Object>> collectList = new ArrayList<Map<String, Object>>();

    private UserConfig userConfig;
    private SharedPrefsHelper sharedPrefs;

    /**
     * The product currently shown. Every bind method reads it, and it is replaced on a grid tap or
     * after requestGoods succeeds. It stays null when the intent carries neither a bean nor an id,
     * so the click handlers check it first.
     */
    private JDPDD_Bean.DataBean goodsBean;
    /**
     * Same-category results from loadCategoryGoods. The lower grid's click position indexes
     * straight into this list, so it must match what detailAdapter holds.
     */
    private List<JDPDD_Bean.DataBean> goodsList;
    /**
     * At most six items, capped in loadRecommend. The recommendation grid's click position indexes
     * into it.
     */
    private List<JDPDD_Bean.DataBean> recommendList;
    private List<String> picUrls;

    /**
     * Banner picture URLs. bindGoodsData appends to this list rather than replacing it, so both
     * grid click handlers clear it before rebinding. The field is never reassigned, which keeps
     * the ArrayList cast in buyCoupon valid.
     */
    private List<String> imgList = new ArrayList<>();  //图片集合
    /**
     * Set by bindPriceInfo from the bean. It is the favourite key, the "gid" sent to the coupon
     * endpoint and the id used to load the web detail.
     */
    private String skuId;   //商品ID
    private String couponUrl; //优惠券地址
    /**
     * Compared with equals() throughout, so it must be non-null. "jd" selects the jd endpoints,
     * logos and coupon type, and every other value is handled as pdd.
     */
    private String platform; //渠道
    /**
     * Set only by refreshCollectState, onCollectAdded and onCollectRemoved. toggleCollect reads it
     * to choose between adding and removing.
     */
    private boolean isCollected;
    /**
     * goodsBean converted into the shared CommodyList form. It is sent by addHistory and
     * postCollect and passed to the share screen.
     */
    private CommodyList.DataBean commodyBean;


    //==================================轮播图=============================================================================
    private ImageView[] pointViews;         //下面标签集合
    private MyAd_ViewPager adViewPager;    //轮播广告
    private LinearLayout pointContainer;    //下面标签容器
    /**
     * Created lazily by autoScrollTask and injected into the pager by reflection, so that a switch
     * takes 800 ms.
     */
    private FixedSpeedScroller scroller;


    //===============================新增详情内容=============================================================================
    private ScrollView scrollView;
    private MyGridview recommendGrid;      //底部推荐商品列表
    private JdPddGoodsAdapter detailAdapter;
    private LinearLayout listLayout, recommendLayout, shopScoreLayout;//商品列表容器，推荐商品容器，店铺评分容器

    private TextView descText, commissionText, shareText, shopNameText, shopEntryText, avgDescText, avgServText,
            avgLgstText, goodsNameText, priceText, couponText, oldPriceText, saleNumText, quanPriceText, quanTimeText, payText, collectText;

    private ImageView shopIcon, shopLogo, goodsIcon, collectIcon;

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.goods_detail_lay;
    }

    @Override
    protected void initViews() {
        // Both values are read before any view is bound: platform decides every later branch and
        // userConfig supplies the uid, token and level.
        userConfig = UserConfig.instance();
        platform = getIntent().getStringExtra("the_code");

        descText = findView(R.id.tx_goods_detail);
        shopScoreLayout = findView(R.id.lin_sj_msg);
        commissionText = findView(R.id.tx_ip_msg);
        RelativeLayout rel_up = findView(R.id.rel_up);
        rel_up.setOnClickListener(this);

        // Level ids 100 and 200 hide the rel_up entry; every other level shows it.
        if (userConfig.level_id == 100 || userConfig.level_id == 200) {
            rel_up.setVisibility(View.GONE);
        } else {
            rel_up.setVisibility(View.VISIBLE);
        }
        recommendLayout = findView(R.id.lin_tuijian);
        recommendGrid = findView(R.id.xs_gridview);
        recommendGrid.setFocusable(false);
        //推荐商品点击事件
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the tap when there is no list yet. Otherwise it switches the page to the
                // tapped item without starting a new screen.
                if (recommendList == null || recommendList.size() <= 0) return;
                // Cleared first because bindGoodsData appends. Without this the banner would show
                // the old product's pictures followed by the new ones.
                imgList.clear();
                goodsBean = recommendList.get(position);
                bindGoodsData();  //重新绑定数据加载页面
                // Returns to the top so the newly bound product's banner and title are visible.
                scrollView.fullScroll(ScrollView.FOCUS_UP);  //滚动最上面
            }
        });
        //返回和领券事件监听
        findView(R.id.img_back).setOnClickListener(this);
        findView(R.id.tx_exchange).setOnClickListener(this);

        listLayout = findView(R.id.lin_listview);
        webView = findView(R.id.web);
        scrollView = findView(R.id.scroll_view);
        shopNameText = findView(R.id.tx_sj_name);
        shopIcon = findView(R.id.img_sj_icon);
        shopLogo = findView(R.id.sj_logo);
        shopEntryText = findView(R.id.tx_jind);
        shopEntryText.setOnClickListener(this);
        avgDescText = findView(R.id.tx_ms1);
        avgServText = findView(R.id.tx_ms2);
        avgLgstText = findView(R.id.tx_ms3);
        goodsIcon = findView(R.id.goods_icon);
        goodsNameText = findView(R.id.tx_goods_name);
        goodsNameText.setOnClickListener(this);
        priceText = findView(R.id.tx_price);
        couponText = findView(R.id.txt_quan);
        oldPriceText = findView(R.id.tx_old_price);
        saleNumText = findView(R.id.tx_sale_num);
        quanPriceText = findView(R.id.tx_quan_price);
        quanTimeText = findView(R.id.tx_quan_tima);
        MyGridview gridview = findView(R.id.gridview);
        // The adapter is given the platform so it can render items for jd or pdd.
        detailAdapter = new JdPddGoodsAdapter(activity, platform);
        gridview.setAdapter(detailAdapter);
        gridview.setFocusable(false);
        //商品点击事件
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (goodsList != null && goodsList.size() > 0) {
                    imgList.clear();
                    goodsBean = goodsList.get(position);
                    bindGoodsData();
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
        payText = findView(R.id.tx_go_pay);
        shareText = findView(R.id.tx_dh_pay);
        payText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        collectIcon = findView(R.id.img_collect);
        collectIcon.setOnClickListener(this);
        collectText = findView(R.id.tx_collect);
        pointContainer = findView(R.id.ll_tag);

        //轮播控制
        adViewPager = findView(R.id.my_ad_viewpage);
        // Touch reports set the touching flag, which pauses the automatic advance while the user
        // drags the pager.
        adViewPager.setOnViewPagerTouchListener(this);
        adViewPager.addOnPageChangeListener(this);

        // There are two ways in. A serialized bean binds at once and loads its category, while a
        // bare "GoodsId" goes through requestGoods, which does the same after the response. With
        // neither extra, nothing is bound.
        goodsBean = (JDPDD_Bean.DataBean) getIntent().getSerializableExtra("goodsBean");
        if (goodsBean != null) {
            bindGoodsData();
            // The category list endpoint follows the platform and is keyed by the bean's cid.
            if (platform.equals("jd")) {
                loadCategoryGoods("jdlist", goodsBean.getCid());
            } else {
                loadCategoryGoods("pddlist", goodsBean.getCid());
            }
        } else {
            String intentGoodsId = getIntent().getStringExtra("GoodsId");
            if (!TextUtils.isEmpty(intentGoodsId)) {
                if (platform.equals("jd")) {
                    requestGoods("jddetail", intentGoodsId);
                } else {
                    requestGoods("pdddetail", intentGoodsId);
                }
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Posts to "goods/<gmark>" with a sign computed over "goods,<gmark>,<key>". Only code 200 with
     * a parsable "data" object binds the page and starts the category load. Any other code, a
     * parse failure or a network error leaves the page unbound.
     */
    private void requestGoods(String gmark, String gid) {
        OkHttpUtils.post().url(ApiConfig.baseUrl + "goods/" + gmark)
                .addParams("sign", SignUtil.sign("goods," + gmark + "," + Configure.sign_key))
                .addParams("id", gid)
                .addParams("user_id", userConfig.uid)
                .addParams("type", "1")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JDPDD_Bean.DataBean dataBean = gson.fromJson(dataObject.toString(), JDPDD_Bean.DataBean.class);
                        if (dataBean != null) {
                            goodsBean = dataBean;
                            bindGoodsData();
                            if (platform.equals("jd")) {
                                loadCategoryGoods("jdlist", goodsBean.getCid());
                            } else {
                                loadCategoryGoods("pddlist", goodsBean.getCid());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    //商品数据初始化显示
    public void bindGoodsData() {
        // Caps the banner at five pictures: eight URLs keep the first five, three keep all three.
        // With no picture list, the single picUrl is used instead.
        picUrls = goodsBean.getGoodPicUrls();
        if (picUrls != null && picUrls.size() > 0) {
            if (picUrls.size() > 5) {
                imgList.addAll(picUrls.subList(0, 5));
            } else {
                imgList.addAll(picUrls);
            }
        } else {
            String picUrl = goodsBean.getPicUrl();
            imgList.add(picUrl);
        }
        if (imgList.size() > 0) {
            // Joins the banner URLs into the bean's imgs field so that convertToCommodyBean
            // carries them into history, favourites and sharing.
            goodsBean.setImgs(AppUtils.joinWithComma(imgList));
            showBanner(imgList);
        }
        bindShopInfo();
        // bindPriceInfo must run before the favourite check, because it sets skuId and
        // refreshCollectState returns early without it.
        bindPriceInfo();
        // The preferences helper is created once and reused across rebinds.
        if (sharedPrefs == null) {
            sharedPrefs = new SharedPrefsHelper(activity, "MySharedPre");
        }
        // A non-empty cached list is checked locally. An empty one triggers loadCollectList, which
        // fills the cache and then refreshes the icon only if the server returned entries.
        collectList = sharedPrefs.get("listMap");
        if (collectList.size() > 0) {
            refreshCollectState();
        } else {
            loadCollectList();
        }

        // Recommendations are searched by the product title, using the endpoint for the platform.
        if (platform.equals("jd")) {
            loadRecommend("jdrecommend", goodsBean.getSkuName());
        } else {
            loadRecommend("pddrecommend", goodsBean.getSkuName());
        }

        // Runs after bindPriceInfo so the converted bean already has ctype and skuId. Each rebind
        // from a grid tap posts another history entry.
        commodyBean = convertToCommodyBean(goodsBean);
        if (commodyBean != null) {
            addHistory(commodyBean);
        }
    }

    //店铺名等初始化
    private void bindShopInfo() {
        // jd shows the shop entry and hides the score row. pdd does the reverse and fills in the
        // three shop scores.
        shopNameText.setText(goodsBean.getShopName());
        if (platform.equals("jd")) {
            shopEntryText.setVisibility(View.VISIBLE);
            shopScoreLayout.setVisibility(View.GONE);
            shopLogo.setImageResource(R.mipmap.logo_home_jd);
        } else {
            shopLogo.setImageResource(R.mipmap.logo_home_pindd);
            shopEntryText.setVisibility(View.GONE);
            shopScoreLayout.setVisibility(View.VISIBLE);
            // Concatenating with "" turns a null getter result into the text "null", which the
            // checks below skip. In that case the view keeps its previous text.
            String avgDesc = "" + goodsBean.getAvgDesc();
            String avgServ = "" + goodsBean.getAvgServ();
            String avgLgst = "" + goodsBean.getAvgLgst();
            if (!TextUtils.isEmpty(avgDesc) && !avgDesc.equals("null")) {
                avgDescText.setText(avgDesc);
            }
            if (!TextUtils.isEmpty(avgServ) && !avgServ.equals("null")) {
                avgServText.setText(avgServ);
            }
            if (!TextUtils.isEmpty(avgLgst) && !avgLgst.equals("null")) {
                avgLgstText.setText(avgLgst);
            }
        }
    }

    /**
     * 轮播
     */
    private void showBanner(List<String> imgList) {
        // Each call builds a new adapter. With one image no dots are created and auto-scrolling is
        // not started.
        if (imgList.size() > 0) {
            PicPagerAdapter pagerAdapter = new PicPagerAdapter(activity, imgList);
            adViewPager.setAdapter(pagerAdapter);
            //每次都需要先清空一下，否则会出现标签叠加
            pointContainer.removeAllViews();
            if (imgList.size() > 1) {
                //设置默认广告标签
                createPageIndicator(imgList.size());
                //开启自动滑动
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The task reschedules itself forever, so it has to be removed here or it would keep
        // running after destroy.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);  //清除滚动任务
        }
        super.onDestroy();
    }

    /**
     * 创建轮播标签
     */
    private void createPageIndicator(int count) {
        // Dots are 40x40 px with 10 px padding, and only index 0 starts selected to match the
        // pager's first page.
        pointViews = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView pointView = new ImageView(activity);
            if (i == 0)  //第一个默认选中
                pointView.setImageResource(R.mipmap.page_point_selected);
            else
                pointView.setImageResource(R.mipmap.page_point_normal);

            pointView.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 40);
            pointView.setLayoutParams(params);
            pointViews[i] = pointView;
            //添加到广告标签容器中
            pointContainer.addView(pointView);
        }
    }


    /**
     * 判断是否已经收藏
     */
    private void loadCollectList() {
        // GETs the account's favourites. Each entry becomes a {goods_id -> entry} map appended to
        // collectList, and the list is saved under "listMap" before the icon is refreshed. An
        // empty result or a non-200 code changes nothing.
        OkHttpUtils.get().url(ApiConfig.baseUrl + "account/collectlist")
                .addParams("sign", SignUtil.sign("account,collectlist," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    CollectBean dataBean = gson.fromJson(response, CollectBean.class);
                    int code = dataBean.getCode();
                    if (code == 200) {
                        List<CollectBean.DataBean> list = dataBean.getData();
                        if (list != null && list.size() > 0) {
                            for (CollectBean.DataBean collectBean : list) {
                                Map<String, Object> map = new HashMap<>();
                                map.put(collectBean.getGoods_id(), collectBean);
                                collectList.add(map);
                            }
                            sharedPrefs.put("listMap", collectList);
                            refreshCollectState();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Collects the keys of every map and tests skuId against them. For example, with
     * [{"a":…},{"b":…}] and skuId "b", the page shows the selected icon and "已收藏". Empty maps left
     * by onCollectRemoved add no keys.
     */
    private void refreshCollectState() {
        if (TextUtils.isEmpty(skuId)) return;

        List<String> keyList = new ArrayList<>();
        for (Map<String, Object> map : collectList) {
            for (String key : map.keySet()) {
                keyList.add(key);//获得所有key(id)
            }
        }
        // 判断是否已收藏
        if (keyList.contains(skuId)) {
            isCollected = true;
            collectIcon.setImageResource(R.mipmap.ic_home_collect_sel);
            collectText.setText("已收藏");
        } else {
            isCollected = false;
            collectIcon.setImageResource(R.mipmap.ic_home_collect_normal);
            collectText.setText("收藏");
        }
    }

    /**
     * Posts the converted bean as JSON. The response and any error are ignored.
     */
    private void addHistory(CommodyList.DataBean dataBean) {
        OkHttpUtils.post().url(ApiConfig.baseUrl + "account/addhistory")
                .addParams("sign", SignUtil.sign("account,addhistory," + Configure.sign_key))
                .addParams("goods_info", gson.toJson(dataBean))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    //加载推荐商品
    private void loadRecommend(String gmark, String title) {
        // Requests page 1 with six items. The list is also capped on the client with subList,
        // which is a view over the parsed list, so 10 results keep indices 0-5. An empty result or
        // a non-200 code hides the section. A network error shows a toast, while a parse failure
        // is silent.
        OkHttpUtils.post().url(ApiConfig.baseUrl + "goods/" + gmark)
                .addParams("sign", SignUtil.sign("goods," + gmark + "," + Configure.sign_key))
                .addParams("page", "1")
                .addParams("each", "6")
                .addParams("title", title)
                .addParams("user_id", userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JDPDD_Bean dataBean = gson.fromJson(response, JDPDD_Bean.class);
                    int code = dataBean.getCode();
                    if (code == 200) {
                        List<JDPDD_Bean.DataBean> list = dataBean.getData();
                        if (list != null && list.size() > 0) {
                            recommendLayout.setVisibility(View.VISIBLE);
                            if (list.size() > 6) {
                                recommendList = list.subList(0, 6);
                            } else {
                                recommendList = list;
                            }
                            DeGoodsAdapter adapter = new DeGoodsAdapter(activity, recommendList, platform);
                            recommendGrid.setAdapter(adapter);
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
            }
        });
    }

    //加载同一分类的商品
    private void loadCategoryGoods(String gmark, int cid) {
        // Asks for 16 same-category items with the cid sent as "cname" and sort "0". Only a
        // non-empty result replaces goodsList and the adapter's data; an empty one keeps whatever
        // was shown before.
        OkHttpUtils.post().url(ApiConfig.baseUrl + "goods/" + gmark)
                .addParams("sign", SignUtil.sign("goods," + gmark + "," + Configure.sign_key))
                .addParams("page", "1")
                .addParams("each", "16")
                .addParams("cname", String.valueOf(cid))
                .addParams("sort", "0")
                .addParams("user_id", userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JDPDD_Bean jdpddBean = gson.fromJson(response, JDPDD_Bean.class);
                    int code = jdpddBean.getCode();
                    if (code == 200) {
                        List<JDPDD_Bean.DataBean> list = jdpddBean.getData();
                        if (list != null && list.size() > 0) {
                            goodsList = list;
                            detailAdapter.setGoodsList(goodsList);
                            detailAdapter.notifyDataSetChanged();
                        }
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

    private void bindPriceInfo() {
        if (platform.equals("jd")) {
            // The coupon label resource differs between jd and pdd.
            couponText.setText(getString(R.string.quan_new));
        } else {
            couponText.setText(getString(R.string.quan_new_all));
        }
        // The share commission arrives as a string. When present, it is appended to the tx_go_pay
        // label, which reads from the payText field.
        String shareCommission = goodsBean.getShare_com();
        if (!TextUtils.isEmpty(shareCommission) && !shareCommission.equals("null")) {
            payText.setText(getString(R.string.share_make) + shareCommission);
        }
        priceText.setText(getString(R.string.yuan_) + goodsBean.getWlPrice_after());
        // The amount saved is the coupon discount plus the share commission, printed with two
        // decimals. For example, 5 and "1.236" give "6.24", and a missing commission gives "5.00".
        // A present commission must parse as a float.
        float couponPrice = goodsBean.getDiscount();
        float num_share = 0;
        if (!TextUtils.isEmpty(shareCommission) && !shareCommission.equals("null")) {
            num_share = Float.valueOf(shareCommission);
        }
        shareText.setText(getString(R.string.sheng) + String.format("%.2f", couponPrice + num_share));
        // The max commission line is written only when the string is present and not "null".
        String maxShareCom = goodsBean.getMax_share_com();
        if (!TextUtils.isEmpty(maxShareCom) && !maxShareCom.equals("null")) {
            commissionText.setText(getString(R.string.goods_yj) + goodsBean.getMax_share_com());
        }
        int logoResId = platform.equals("jd") ? R.mipmap.logo_home_jd : R.mipmap.logo_home_pindd;
        // Two leading spaces: the image span below replaces the first one, and the second leaves a
        // gap before the title.
        SpannableString spannableString = new SpannableString("  " + goodsBean.getSkuName());
        Drawable drawable = activity.getResources().getDrawable(logoResId);
        // An ImageSpan drawable needs bounds. Using its minimum width and height draws the logo at
        // its intrinsic size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        spannableString.setSpan(new CenteredImageSpan(drawable), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        goodsNameText.setText(spannableString);       //标题

        String intro = goodsBean.getSkuDesc();//推荐理由
        if (!TextUtils.isEmpty(intro)) {
            descText.setVisibility(View.VISIBLE);
            // The text is the reason prefix, then intro, then the copy suffix. The first four
            // characters are coloured black, and the last two become a red, un-underlined link
            // that copies only intro.
            String contentStr = getString(R.string.liyou) + intro + getString(R.string.copy_);
            SpannableStringBuilder spanWord = new SpannableStringBuilder(contentStr);
            spanWord.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanWord.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    copyToClipboard(intro);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.RED);
                    ds.setUnderlineText(false);
                }
            }, contentStr.length() - 2, contentStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan would never receive taps.
            descText.setMovementMethod(LinkMovementMethod.getInstance());
            descText.setText(spanWord);
        } else {
            descText.setVisibility(View.GONE);
        }

        oldPriceText.setText(getString(R.string.old_price) + goodsBean.getWlPrice());   //原价
        // setFlags replaces all paint flags, so anti-alias is set again together with
        // strike-through.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间加划线
        saleNumText.setText(getString(R.string.mouth_sale) + goodsBean.getSales()); //销量

        quanPriceText.setText("¥" + goodsBean.getDiscount() + getString(R.string.coupon_link));
        int time = goodsBean.getEndTime();
        // The coupon end time is shown only when it is positive. Zero or a negative value leaves
        // the view unchanged.
        if (time > 0) {
            quanTimeText.setText(getString(R.string.tb_get_time_) + TimeUtil.formatTime(time));
        }

        couponUrl = goodsBean.getCouponList();
        // skuId is set only here, so showGoodsWeb and every later skuId reader depend on
        // bindPriceInfo having run.
        skuId = goodsBean.getSkuId();
        showGoodsWeb(skuId);

        //设置商品类型
        if (platform.equals("jd")) {
            // ctype is 3 for jd and 4 otherwise. It is set before convertToCommodyBean copies it.
            goodsBean.setCtype(3);
        } else {
            goodsBean.setCtype(4);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Auto-scroll keeps asking for currentItem + 1, so the pager can report positions beyond
        // the image count. The modulo maps them back: with 3 images, position 7 selects dot 1.
        if (pointViews == null) return;
        if (imgList == null) return;
        /* 遍历广告标签集合，把当前选中的广告标签设置为选中图片*/
        position = position % imgList.size(); //保证点标签范围
        for (int i = 0; i < pointViews.length; i++) {
            if (i == position) {
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onViewPagerTouch(boolean isTouch) {
        // Written by the pager's touch callback and read by autoScrollTask to skip advancing while
        // a finger is down.
        touching = isTouch;
    }

    @Override   //页面点击监听
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_collect:
                // Without a token, favouriting opens the login screen instead.
                if (TextUtils.isEmpty(userConfig.token)) {
                    Intent intent = new Intent(activity, Login_new.class);
                    startActivity(intent);
                } else {
                    toggleCollect();
                }
                break;
            // Both coupon buttons share the claim flow. The loading dialog shown here is dismissed
            // in claimCoupon's callbacks.
            case R.id.tx_exchange:
            case R.id.tx_dh_pay:
                if (goodsBean == null) return;   // the lookup by id failed: nothing to buy
                if (TextUtils.isEmpty(userConfig.token)) {
                    Intent intent = new Intent(activity, Login_new.class);
                    startActivity(intent);
                } else {
                    showLoading(activity, "领取中...");
                    claimCoupon();
                }
                break;
            case R.id.tx_go_pay:
                if (goodsBean == null) return;
                // This path has no token check before buyCoupon.
                buyCoupon();  //购买优惠券并分享
                break;
            case R.id.rel_up:
                navigateTo(Up_Activity.class);
                break;
            case R.id.tx_goods_name:            //点击标题复制
                // Copies the displayed title, which is the span text with its two leading spaces.
                copyToClipboard(goodsNameText.getText().toString());
                break;
            case R.id.tx_jind:       //进店
                // Only jd has a shop link. On other platforms this entry is hidden by
                // bindShopInfo.
                if (goodsBean == null) return;
                if (platform.equals("jd")) {
                    String shopUrl = "https://shop.m.jd.com/?shopId=" + goodsBean.getShopId();
                    Intent intent = new Intent(activity, New_WebViewActivity.class).
                            putExtra("url", shopUrl);
                    startActivity(intent);
                }
                break;
        }
    }

    //购买优惠券
    private void buyCoupon() {
        showLoading(activity, getString(R.string.loading));   //买优惠券分享
        // The coupon type sent is 2 for jd and 3 for everything else.
        int type = 2;
        if (platform.equals("jd")) {
            type = 2;
        } else {
            type = 3;
        }
        // This request is identical to claimCoupon's. buyCoupon differs only in what it does with
        // the returned coupon_url.
        OkHttpUtils.post().url(ApiConfig.baseUrl + "coupon/buy")
                .addParams("gid", skuId) //商品id
                .addParams("sign", SignUtil.sign("coupon,buy," + Configure.sign_key))
                .addParams("quanprice", "" + goodsBean.getDiscount())  //优惠券面额
                .addParams("gicon", goodsBean.getPicUrl())
                .addParams("type", String.valueOf(type))
                .addParams("couponurl", goodsBean.getCouponList()) //优惠券链接
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if (dataObj.has("coupon_url")) {
                                String coupon_url = dataObj.getString("coupon_url");
                                if (!TextUtils.isEmpty(coupon_url)) {
                                    // The coupon link is stored on the bean, the bean is converted
                                    // again so the share screen gets the new link, and the screen
                                    // opens only when there are banner images to pass along.
                                    if (imgList.size() > 0) {
                                        goodsBean.setCouponList(coupon_url);
                                        commodyBean = convertToCommodyBean(goodsBean);
                                        startActivity(new Intent(activity, GoodsShareActivity.class)
                                                .putStringArrayListExtra("imgList", (ArrayList<String>) imgList)
                                                .putExtra("goodsBean", commodyBean));
                                    }
                                }
                            }
                        }
                    } else if (code == 401) {
                        // Code 401 sends the user out to login. Any other non-200 code shows the
                        // server's "msg".
                        exitToLogin();   //退出登录
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                }
                // Placed after the try block so the dialog closes on success, on an error code and
                // on a parse failure.
                dismissLoading();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
            }
        });
    }

    private void loadDetailWeb(String gid, String gmark) {
        // For pdd, the server replies with a page URL in "data" rather than HTML. An empty value
        // hides the web view, while a non-200 code leaves its visibility unchanged.
        OkHttpUtils.get().url(ApiConfig.baseUrl + "detail/" + gmark)
                .addParams("sign", SignUtil.sign("detail," + gmark + "," + Configure.sign_key))
                .addParams("gid", gid)
                .addParams("out", "json")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200 && jsonObject.has("data")) {
                        String dataStr = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(dataStr)) {
                            webView.setVisibility(View.VISIBLE);
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // Returning false lets the WebView load followed links itself
                                    // instead of handing them to another app.
                                    return false;
                                }
                            });
                            webView.loadUrl(dataStr);
                        } else {
                            webView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                webView.setVisibility(View.GONE);
            }
        });
    }

    // 领取优惠券
    private void claimCoupon() {
        // Same request as buyCoupon. On success jd coupon links go through openJdLink and every
        // other platform through openUrl.
        int type = 2;
        if (platform.equals("jd")) {
            type = 2;
        } else {
            type = 3;
        }
        OkHttpUtils.post().url(ApiConfig.baseUrl + "coupon/buy")
                .addParams("gid", skuId) //商品id
                .addParams("sign", SignUtil.sign("coupon,buy," + Configure.sign_key))
                .addParams("quanprice", "" + goodsBean.getDiscount())  //优惠券面额
                .addParams("gicon", goodsBean.getPicUrl())
                .addParams("type", String.valueOf(type))
                .addParams("couponurl", goodsBean.getCouponList()) //优惠券链接
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if (dataObj.has("coupon_url")) {
                                String coupon_url = dataObj.getString("coupon_url");
                                if (!TextUtils.isEmpty(coupon_url)) {
                                    if (platform.equals("jd")) {
                                        openJdLink(coupon_url);
                                    } else {
                                        openUrl(coupon_url);
                                    }
                                }
                            }
                        }
                    } else if (code == 401) {
                        exitToLogin();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                }
                dismissLoading();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
            }
        });
    }

    //去拼多多领取
    private void openUrl(String url) {
        // Opens the URL with ACTION_VIEW. Failures such as having no app to handle it show a toast
        // instead of crashing.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity,"跳转失败，请重试",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动京东
     */
    private void openJdLink(String link) {
        // When the package named here is installed, link is inserted unencoded into the deep-link
        // template and opened in that app. Otherwise link is opened directly by whatever handles
        // it, and failures there are silent.
        boolean isInstall = isPackageInstalled(activity, "com.jingdong.app.mall");
        if (isInstall) {
            try {
                String url = "openapp.jdmobile://virtual?params=%7B%22category%22:%22jump%22,%22des%22:%22m%22,%22sourceValue%22:%22babel-act%22,%22sourceType%22:%22babel%22,%22url%22:%22" +
                        link + "%22,%22M_sourceFrom%22:%22H5_UL%22%7D";
                Intent goods_intent = new Intent();
                goods_intent.setAction("android.intent.action.VIEW");
                Uri goods_uri = Uri.parse(url);
                goods_intent.setData(goods_uri);
                startActivity(goods_intent);
            } catch (Exception e) {
                Toast.makeText(activity,"跳转失败，请重试",Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(link);
                intent.setData(content_url);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    //取消或添加收藏
    private void toggleCollect() {
        // isCollected decides the request type: 2 removes the favourite, 1 adds it.
        if (goodsBean == null) return;
        if (isCollected) {   //取消收藏
            postCollect(2);
        } else {   //未收藏时点击收藏
            postCollect(1);
        }
    }

    /**
     * 发送收藏或取消收藏请求
     *
     * @param type 1-收藏，2—取消收藏
     */
    private void postCollect(final int type) {
        // Sends the converted bean with the type. Only code 200 updates local state, so a failed
        // request leaves the icon and cache as they were.
        OkHttpUtils.post().url(ApiConfig.baseUrl + "account/collect")
                .addParams("sign", SignUtil.sign("account,collect," + Configure.sign_key))
                .addParams("goods_info", gson.toJson(commodyBean))
                .addParams("type", type + "")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        if (type == 1) {
                            onCollectAdded();
                        } else if (type == 2) {
                            onCollectRemoved();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * 将goodsBean转换成统一的CommodyList.DataBean类型
     */
    private CommodyList.DataBean convertToCommodyBean(JDPDD_Bean.DataBean jdpddBean) {
        // Copies fields one by one. A string price or commission that fails to parse ends the
        // copying at that field, but the bean is still returned, so the result is never null. For
        // example, wlPrice "abc" leaves Org_Price and every field after it unset.
        CommodyList.DataBean dataBean = new CommodyList.DataBean();
        try {
            dataBean.setGoodsID(jdpddBean.getSkuId());
            dataBean.setPic(jdpddBean.getPicUrl());
            dataBean.setTitle(jdpddBean.getSkuName());
            dataBean.setD_title(jdpddBean.getSkuName());
            dataBean.setIntroduce(jdpddBean.getSkuDesc());
            String wlPrice = jdpddBean.getWlPrice();
            if (!TextUtils.isEmpty(wlPrice)) {
                dataBean.setOrg_Price(Double.valueOf(wlPrice));
            }
            String wlPriceAfter = jdpddBean.getWlPrice_after();
            if (!TextUtils.isEmpty(wlPriceAfter)) {
                dataBean.setPrice(Double.valueOf(wlPriceAfter));
            }
            dataBean.setSales_num(jdpddBean.getSales());
            dataBean.setQuan_price(jdpddBean.getDiscount());
            dataBean.setQuan_link(jdpddBean.getCouponList());
            dataBean.setCtype(jdpddBean.getCtype());
            dataBean.setQuan_time(String.valueOf(jdpddBean.getEndTime()));
            dataBean.setShare_com(jdpddBean.getShare_com());
            dataBean.setImgs(jdpddBean.getImgs());
            dataBean.setShare_com(jdpddBean.getShare_com());
            dataBean.setMax_share_com(jdpddBean.getMax_share_com());
            dataBean.setSellerName(jdpddBean.getShopName());
            dataBean.setSellerID(jdpddBean.getShopId());
            dataBean.setSeller_desc(jdpddBean.getAvgDesc());
            dataBean.setSeller_Dsr_Score(jdpddBean.getAvgLgst());
            dataBean.setSeller_Service_Score(jdpddBean.getAvgServ());
            if (!TextUtils.isEmpty(jdpddBean.getCommission())) {
                dataBean.setCommission(Double.valueOf(jdpddBean.getCommission()));
            }
        } catch (Exception e) {
        }
        return dataBean;
    }

    /**
     * 收藏
     */
    private void onCollectAdded() {
        // Adds a {skuId -> goodsBean} map, saves the list, switches the icon and plays a 600 ms
        // pulse from scale 1.0 to 1.3 and back.
        Map<String, Object> map = new HashMap<>();
        map.put(skuId, goodsBean);
        collectList.add(map);
        sharedPrefs.put("listMap", collectList);

        Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
        isCollected = true;
        collectIcon.setImageResource(R.mipmap.ic_home_collect_sel);
        collectText.setText("已收藏");
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1.0f, 1.3f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1.0f, 1.3f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet(); //组合动画
        animatorSet.playTogether(animatorX, animatorY); //设置动画
        animatorSet.setDuration(600); //设置动画时间
        animatorSet.start(); //启动
    }

    /**
     * 取消收藏
     */
    private void onCollectRemoved() {
        isCollected = false;
        collectIcon.setImageResource(R.mipmap.ic_home_collect_normal);
        collectText.setText("收藏");
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1.0f, 1.3f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1.0f, 1.3f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet(); //组合动画
        animatorSet.playTogether(animatorX, animatorY); //设置动画
        animatorSet.setDuration(600); //设置动画时间
        animatorSet.start(); //启动
        // Removes skuId from every map, which may leave empty maps in the list.
        // refreshCollectState ignores these because they hold no keys.
        for (Map<String, Object> map : collectList) {   // 删除相应的key，数据
            map.remove(skuId);
        }
        sharedPrefs.put("listMap", collectList);
        Toast.makeText(activity, "已取消收藏", Toast.LENGTH_SHORT).show();
    }

    //显示web内容
    private void showGoodsWeb(String skuId) {
        // With no id the web section is hidden. jd builds its page URL from ApiConfig.webUrl,
        // while pdd asks the server for one through loadDetailWeb.
        if (TextUtils.isEmpty(skuId)) {
            webView.setVisibility(View.GONE);
            return;
        }
        if (platform.equals("jd")) {
            webView.setVisibility(View.VISIBLE);
            String webUrl = ApiConfig.webUrl + "detail/jd?gid=" + skuId;
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            webView.loadUrl(webUrl);
        } else {
            loadDetailWeb(skuId, "pdd");
        }
    }

    /**
     * 广告页面自动滑动任务
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // While touching, this tick does nothing except reschedule itself, so holding the
            // pager only skips ticks.
            if (!touching) {
                try {
                    //替换mScroller属性，实现自定义Scroller
                    Field field = ViewPager.class.getDeclaredField("mScroller");
                    field.setAccessible(true);
                    if (scroller == null) {
                        scroller = new FixedSpeedScroller(adViewPager.getContext(),
                                new AccelerateInterpolator());
                    }
                    field.set(adViewPager, scroller);
                    scroller.setScrollDuration(800);   //切换时间
                } catch (Exception e) {
                }
                // Advances one page from the current one without wrapping; onPageSelected maps the
                // growing index back onto the dots.
                int currentItem = adViewPager.getCurrentItem();  //当前条目
                adViewPager.setCurrentItem(currentItem + 1, true);
            }
            // Removing before re-posting leaves at most one pending copy of this Runnable. This
            // collapses the extra posts made by each showBanner call.
            handler.removeCallbacks(this);  //再次发送清除之前任务
            handler.postDelayed(this, 6000);  //6秒滑动一次
        }
    };

    /**
     * Written by onViewPagerTouch and read on every tick of autoScrollTask.
     */
    private boolean touching = false;// 是否正在触碰界面

}
