/*
 * Shows one good's detail screen: a picture carousel, prices, coupon, seller ratings, a web detail
 * page, browse history and recommendations, along with collect, share and coupon actions. A good
 * arrives either as a serialized bean in the launching intent or by id through loadTbGoodsDetail,
 * and each time showGoods drives the rest: it binds fields at once and fires several independent
 * network requests whose callbacks fill the remaining views. imageUrls is shared by the carousel,
 * its dots and the share screen, holding the main picture first and the detail pictures after it.
 * goodsId must be set by bindGoodsInfo before the collect and history checks read it, and the
 * collect and history lists are mirrored to two SharedPrefsHelper stores. The share and exchange
 * buttons need a token and a passed authorization check before buyCoupon runs.
 */
package com.zennoria.yzjapplication.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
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

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.PicPagerAdapter;
import com.zennoria.yzjapplication.adapter.CommodityAdapter;
import com.zennoria.yzjapplication.adapter.HistoryGoodsAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CollectBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.His_Bean;
import com.zennoria.yzjapplication.bean.HistoryBean;
import com.zennoria.yzjapplication.bean.NewGoodsPicsBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.custom.MyAd_ViewPager;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.FixedSpeedScroller;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zennoria.yzjapplication.sign.SharedPrefsHelper;
import com.zennoria.yzjapplication.sign.UrlOpener;
import com.zennoria.yzjapplication.sign.AppUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Goods_DetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, MyAd_ViewPager.ViewPagerTouchListener {

    private UserConfig userConfig;
    private ImageView goodsIcon;
    private ImageView smallImage;
    private TextView goodsName;
    private TextView priceText;
    private TextView oldPriceText;
    private TextView saleNumText;
    private TextView messageText;
    private TextView couponPriceText;
    private TextView couponTimeText;
    private TextView exchangeButton;
    private TextView shareButton;
    private TextView sellerName;
    private TextView introduceText;
    private TextView shopButton;
    private ImageView sellerIcon;
    private ImageView sellerLogo;
    private TextView evaluate1Title;
    private TextView evaluate2Title;
    private TextView evaluate3Title;
    private TextView score1Text;
    private TextView score2Text;
    private TextView score3Text;
    private TextView commissionText;
    private LinearLayout recommendLayout;
    /**
     * The good currently shown; it is replaced by intent extras, the id lookup, history or
     * recommendation taps and the shop page result, and each of these assignments is followed by
     * showGoods.
     */
    private CommodyList.DataBean goodsBean;
    private MyGridview recommendGrid;
    private List<CommodyList.DataBean> recommendList;
    private String couponLink;
    private SharedPrefsHelper collectPrefs;
    private ImageView collectIcon;
    private TextView collectText;
    /**
     * Id of the shown good, set in bindGoodsInfo; updateCollectState, saveHistoryIfAbsent,
     * addCollect and removeCollect key their map lookups by it.
     */
    private String goodsId;
    /**
     * Whether the shown good is in the collect list; onCollectClick picks remove or add from it,
     * so it must agree with the icon set by updateCollectState, addCollect and removeCollect.
     */
    private boolean collected;
    private String shopUrl;
    /**
     * Each element is a one-entry map from goods id to its record, persisted under "listMap"; this
     * class only reads the keys back.
     */
    private List<Map<String, Object>> collectList = new ArrayList<>();
    private MyAd_ViewPager adPager;
    private LinearLayout pointContainer;
    /**
     * Created on the first auto-scroll and reused after that; injected into the pager by
     * reflection so page changes animate over 600 ms.
     */
    private FixedSpeedScroller scroller;
    private List<String> pics;
    /**
     * Declared as an ArrayList so buyCoupon's cast to ArrayList for the share screen succeeds; it
     * holds the main picture first, then the detail pictures.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * One dot per carousel picture; onPageSelected highlights the dot at the page position modulo
     * the picture count.
     */
    private ImageView[] pointViews;
    private ScrollView scrollView;
    private WebView webView;
    private SharedPrefsHelper historyPrefs;
    /**
     * History as one-entry maps from goods id to goods, persisted under "history";
     * saveHistoryIfAbsent inserts at the front, addHistoryGoods appends.
     */
    private List<Map<String, Object>> historyList = new ArrayList<>();
    private HistoryGoodsAdapter historyAdapter;
    /**
     * Goods bound to the history grid, at most 12; a grid tap indexes this list by position, so it
     * has to match what the adapter shows.
     */
    private List<CommodyList.DataBean> historyGoods = new ArrayList<>();

    // 自动切换图片的 Runnable（每6秒切一次）
    private Runnable autoScrollTask = new Runnable() {
        // Runs on the handler 6 seconds after showImages posts it and reschedules itself on every
        // run, so it repeats until onDestroy removes it.
        @Override
        public void run() {
            // While the pager is touched the page does not advance, but the task is still
            // rescheduled, so scrolling resumes on the first tick after release.
            if (!isTouching) {
                try {
                    // ViewPager keeps its Scroller in the private field mScroller; replacing it
                    // with FixedSpeedScroller sets the page animation time. Any reflection failure
                    // is swallowed and the pager still advances with its default scroller.
                    Field field = ViewPager.class.getDeclaredField("mScroller");
                    field.setAccessible(true);
                    if (scroller == null) {
                        scroller = new FixedSpeedScroller(adPager.getContext(), new AccelerateInterpolator());
                    }
                    field.set(adPager, scroller);
                    scroller.setScrollDuration(600); // 滚动动画时间600ms
                } catch (Exception e) { }

                // The next index is simply current plus one; onPageSelected maps it back to a
                // picture with a modulo, e.g. with 3 pictures, page 4 lights dot 1.
                int currentItem = adPager.getCurrentItem();
                adPager.setCurrentItem(currentItem + 1, true);
            }
            // 重新定时（每6秒自动切换）
            handler.removeCallbacks(this);
            handler.postDelayed(this, 6000);
        }
    };
    private boolean isTouching = false;

    @Override
    protected int getLayoutId() {
        return R.layout.goods_detail_lay;
    }

    /**
     * Finds and wires the views, then picks the entry path: a serialized goodsBean extra is shown
     * at once; otherwise a non-empty GoodsId extra starts a server lookup with the optional price
     * and commission extras. With neither, the screen stays unbound.
     */
    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        recommendLayout = findView(R.id.lin_tuijian);
        ImageView backImg = findView(R.id.img_back);
        backImg.setOnClickListener(this);
        TextView buyButton = findView(R.id.tx_exchange);
        buyButton.setOnClickListener(this);
        webView = findView(R.id.web);
        // Kept non-focusable so the WebView cannot take focus away from the ScrollView; the grids
        // below are set the same way.
        webView.setFocusable(false);
        scrollView = findView(R.id.scroll_view);
        RelativeLayout upgradeLayout = findView(R.id.rel_up);
        upgradeLayout.setOnClickListener(this);
        // The upgrade row is hidden only for level_id 100 or 200 and shown for any other level.
        if (userConfig.level_id == 100 || userConfig.level_id == 200) {
            upgradeLayout.setVisibility(View.GONE);
        } else {
            upgradeLayout.setVisibility(View.VISIBLE);
        }
        sellerName = findView(R.id.tx_sj_name);
        score1Text = findView(R.id.tx_ms1);
        score2Text = findView(R.id.tx_ms2);
        score3Text = findView(R.id.tx_ms3);
        introduceText = findView(R.id.tx_goods_detail);
        shopButton = findView(R.id.tx_jind);
        shopButton.setOnClickListener(this);
        goodsIcon = findView(R.id.goods_icon);
        smallImage = findView(R.id.img_small);
        goodsName = findView(R.id.tx_goods_name);
        goodsName.setOnClickListener(this);
        priceText = findView(R.id.tx_price);
        oldPriceText = findView(R.id.tx_old_price);
        saleNumText = findView(R.id.tx_sale_num);
        messageText = findView(R.id.tx_msg);
        couponPriceText = findView(R.id.tx_quan_price);
        couponTimeText = findView(R.id.tx_quan_tima);
        // Both grids reload this screen in place: a tap replaces goodsBean, reruns showGoods and
        // scrolls back to the top.
        MyGridview historyGrid = findView(R.id.gridview);
        historyAdapter = new HistoryGoodsAdapter(activity);
        historyGrid.setAdapter(historyAdapter);
        historyGrid.setFocusable(false);
        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a tap arriving while historyGoods is null or empty.
                if (historyGoods != null && historyGoods.size() > 0) {
                    goodsBean = historyGoods.get(position);
                    showGoods();
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
        recommendGrid = findView(R.id.xs_gridview);
        recommendGrid.setFocusable(false);
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // recommendList stays null until loadRecommend succeeds, hence the null check.
                if (recommendList != null && recommendList.size() > 0) {
                    goodsBean = recommendList.get(position);
                    showGoods();
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        });
        shareButton = findView(R.id.tx_go_pay);
        exchangeButton = findView(R.id.tx_dh_pay);
        shareButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        sellerIcon = findView(R.id.img_sj_icon);
        sellerLogo = findView(R.id.sj_logo);
        evaluate1Title = findView(R.id.tx_txt1);
        evaluate2Title = findView(R.id.tx_txt2);
        evaluate3Title = findView(R.id.tx_txt3);
        commissionText = findView(R.id.tx_ip_msg);
        collectIcon = findView(R.id.img_collect);
        collectIcon.setOnClickListener(this);
        collectText = findView(R.id.tx_collect);
        pointContainer = findView(R.id.ll_tag);
        adPager = findView(R.id.my_ad_viewpage);
        // The pager reports touches to onViewPagerTouch and page changes to onPageSelected.
        adPager.setOnViewPagerTouchListener(this);
        adPager.addOnPageChangeListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            goodsBean = (CommodyList.DataBean) intent.getSerializableExtra("goodsBean");
            if (goodsBean != null) {
                showGoods();
            } else {
                String goodsId = intent.getStringExtra("GoodsId");
                String price = intent.getStringExtra("Goods_price");
                String commission = intent.getStringExtra("commission");
                if (!TextUtils.isEmpty(goodsId)) {
                    loadTbGoodsDetail(goodsId, price, commission);
                }
            }
        }
    }

    /**
     * Looks a good up by id alone (type "1") and, on code 200, parses the data object into a bean
     * and shows it through showGoods. Code 401 sends the user to login; other codes, parse
     * failures and network errors only close the loading dialog.
     */
    private void loadTbGoodsDetail(String goodsId, String price, String commission) {
        showLoading(activity, getString(R.string.loading));
        // Missing price or commission extras are sent as empty strings rather than left out.
        String priceStr = TextUtils.isEmpty(price) ? "" : price;
        String commStr = TextUtils.isEmpty(commission) ? "" : commission;
        // The sign parameter is SignUtil.sign over "goods,tbgoodsdetail," plus the configured sign
        // key; every OkHttpUtils request in this class signs its own module and action pair the
        // same way.
        PostFormBuilder builder = OkHttpUtils.post()
                .url(ApiConfig.baseUrl + "goods/tbgoodsdetail")
                .addParams("id", goodsId)
                .addParams("user_id", userConfig.uid)
                .addParams("type", "1")
                .addParams("price", priceStr)
                .addParams("commission", commStr)
                .addParams("sign", SignUtil.sign("goods,tbgoodsdetail," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }
            // handleResponse is a helper on the anonymous callback, not an override; each callback
            // in this class routes onResponse through one.
            public void handleResponse(String result, int id) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 200) {
                        JSONObject dataObj = json.getJSONObject("data");
                        // Only the data object is re-serialized and parsed into a bean; a null
                        // result leaves the current good untouched.
                        CommodyList.DataBean goods = gson.fromJson(dataObj.toString(), CommodyList.DataBean.class);
                        if (goods != null) {
                            goodsBean = goods;
                            showGoods();
                        }
                    } else if (code == 401) {
                        exitToLogin();
                    }
                } catch (Exception e) { }
                // Runs after the try block, so the dialog closes on success, on any other code and
                // on a parse failure alike.
                dismissLoading();
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
            }
        });
    }

    /**
     * Fetches extra detail for the shown good (type "0" with cid, commission and price): detail
     * pictures, the seller block and the maximum share commission. It then reports the good to
     * addHistoryRecord whether the request succeeded, failed, or threw while parsing.
     */
    private void loadGoodsDetailWithPrice(String goodsId, int cid, double commission, double price) {
        PostFormBuilder builder = OkHttpUtils.post()
                .url(ApiConfig.baseUrl + "goods/tbgoodsdetail")
                .addParams("sign", SignUtil.sign("goods,tbgoodsdetail," + Configure.sign_key))
                .addParams("id", goodsId)
                .addParams("user_id", userConfig.uid)
                .addParams("type", "0")
                .addParams("cid", String.valueOf(cid))
                .addParams("commission", String.valueOf(commission))
                .addParams("price", String.valueOf(price))
                .addHeader("Authorization", "Bearer " + userConfig.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }
            public void handleResponse(String result, int id) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 200) {
                        // Here the whole reply, not just its data object, is parsed into
                        // NewGoodsPicsBean.
                        NewGoodsPicsBean pics = gson.fromJson(result, NewGoodsPicsBean.class);
                        NewGoodsPicsBean.DataBean data = pics.getData();
                        if (data != null) {
                            // These pictures come after the main picture that bindGoodsInfo
                            // already added; e.g. a main picture plus 4 detail pictures gives 5
                            // URLs, written back into the bean through AppUtils.joinWithComma and
                            // shown in the carousel.
                            Goods_DetailActivity.this.pics = data.getImgs();
                            if (Goods_DetailActivity.this.pics != null && Goods_DetailActivity.this.pics.size() > 0) {
                                imageUrls.addAll(Goods_DetailActivity.this.pics);
                            }
                            if (imageUrls.size() > 0) {
                                goodsBean.setImgs(AppUtils.joinWithComma(imageUrls));
                                showImages(imageUrls);
                            }
                            bindSellerInfo(data);
                            String shopName = data.getMax_share_com();
                            // The server may send the literal text "null", which is filtered out
                            // like an empty value; a value here overwrites the commission text
                            // that bindGoodsInfo set.
                            if (!TextUtils.isEmpty(shopName) && !shopName.equals("null")) {
                                commissionText.setText(getString(R.string.goods_yj) + shopName);
                            }
                        } else {
                            // Without data, or on another code, the carousel still shows whatever
                            // bindGoodsInfo put in imageUrls, i.e. the main picture alone if the
                            // good has one.
                            showImages(imageUrls);
                        }
                    } else {
                        showImages(imageUrls);
                    }
                } catch (Exception e) { }
                addHistoryRecord(goodsBean);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                addHistoryRecord(goodsBean);
            }
        });
    }

    /**
     * Fills the seller name, the icon (loaded at 100 by 100) and the shop link, then the first
     * three evaluation rows. Entries past the third are ignored, and with fewer than three the
     * remaining rows keep their earlier text.
     */
    private void bindSellerInfo(NewGoodsPicsBean.DataBean data) {
        sellerName.setText(data.getSellerName());
        ImageLoader.loadImage(activity, data.getShopIcon(), sellerIcon, 100, 100);
        // shopUrl feeds the shop button; while it is null or empty that button only shows a
        // no-link toast.
        shopUrl = data.getTaoShopUrl();
        List<NewGoodsPicsBean.DataBean.EvaluatesBean> evalList = data.getEvaluates();
        if (evalList != null && evalList.size() > 0) {
            for (int i = 0; i < evalList.size(); i++) {
                NewGoodsPicsBean.DataBean.EvaluatesBean item = evalList.get(i);
                if (i == 0) {
                    evaluate1Title.setText(item.getTitle());
                    score1Text.setText(item.getScore());
                } else if (i == 1) {
                    evaluate2Title.setText(item.getTitle());
                    score2Text.setText(item.getScore());
                } else if (i == 2) {
                    evaluate3Title.setText(item.getTitle());
                    score3Text.setText(item.getScore());
                }
            }
        }
    }

    /**
     * Installs a fresh adapter for the list and rebuilds the dots. An empty list changes nothing;
     * one picture gets no dots and no auto-scroll; two or more get one dot each and start
     * autoScrollTask after 6 seconds.
     */
    private void showImages(List<String> picList) {
        if (picList.size() > 0) {
            PicPagerAdapter adapter = new PicPagerAdapter(activity, picList);
            adPager.setAdapter(adapter);
            // Dots from a previous good are removed before new ones are added, so the count
            // matches this list.
            pointContainer.removeAllViews();
            if (picList.size() > 1) {
                createPointIndicators(picList.size());
                handler.postDelayed(autoScrollTask, 6000);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending auto-scroll so it cannot run against the pager after the activity is
        // gone.
        if (handler != null && autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
        }
        super.onDestroy();
    }

    /**
     * Builds one 40 by 40 pixel dot per picture with 10 pixels of padding on each side; the first
     * dot is drawn selected and the rest normal.
     */
    private void createPointIndicators(int size) {
        pointViews = new ImageView[size];
        for (int i = 0; i < size; i++) {
            ImageView pointView = new ImageView(activity);
            if (i == 0) {
                pointView.setImageResource(R.mipmap.page_point_selected);
            } else {
                pointView.setImageResource(R.mipmap.page_point_normal);
            }
            pointView.setPadding(10, 10, 10, 10);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 40);
            pointView.setLayoutParams(params);
            pointViews[i] = pointView;
            pointContainer.addView(pointView);
        }
    }

    /**
     * Binds the current goodsBean and starts the dependent loads: detail pictures, collect state,
     * history and recommendations. Order matters: bindGoodsInfo sets goodsId and adds the main
     * picture before the detail request appends more, and before saveHistoryIfAbsent keys the
     * history by that id.
     */
    public void showGoods() {
        // bindGoodsInfo and loadGoodsDetailWithPrice both append to imageUrls, and the history
        // steps below to historyGoods. Clearing first stops the previous good's pictures and
        // history from showing again.
        imageUrls.clear();
        historyGoods.clear();
        // ctype follows the isTmall flag: 1 gives ctype 2, 0 gives ctype 1, and any other value
        // leaves ctype as it was.
        if (goodsBean.getIsTmall() == 1) {
            goodsBean.setCtype(2);
        } else if (goodsBean.getIsTmall() == 0) {
            goodsBean.setCtype(1);
        }
        bindGoodsInfo(goodsBean);
        loadGoodsDetailWithPrice(goodsBean.getGoodsID(), goodsBean.getCid(), goodsBean.getCommission(), goodsBean.getPrice());
        // Both prefs helpers are created once and then reused by later showGoods calls and by the
        // callbacks that save to them.
        if (collectPrefs == null) {
            collectPrefs = new SharedPrefsHelper(activity, "MySharedPre");
        }
        // A non-empty cached collect list is used directly; an empty one is fetched from the
        // server, whose callback caches it and updates the icon.
        collectList = collectPrefs.get("listMap");
        if (collectList.size() > 0) {
            updateCollectState();
        } else {
            loadCollectList();
        }
        if (historyPrefs == null) {
            historyPrefs = new SharedPrefsHelper(activity, "MySharedPre_His");
        }
        // Cached history fills historyGoods up to 12 goods.
        historyList = historyPrefs.get("history");
        if (historyList != null && historyList.size() > 0) {
            // The limit is checked once per map; maps written by this class hold one entry each,
            // so each pass adds at most one good.
            for (Map<String, Object> history : historyList) {
                if (historyGoods.size() == 12) {
                    break;
                }
                for (Map.Entry<String, Object> entry : history.entrySet()) {
                    Object value = entry.getValue();
                    // The stored value is turned back into JSON and parsed as a goods bean; an
                    // entry that fails is logged and skipped.
                    String json = gson.toJson(value);
                    CommodyList.DataBean goods = null;
                    try {
                        goods = gson.fromJson(json, CommodyList.DataBean.class);
                        historyGoods.add(goods);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            historyAdapter.setData(historyGoods);
            historyAdapter.notifyDataSetChanged();
        } else {
            // With no cached history the server list is loaded, and that load also writes the
            // cache.
            loadHistory();
        }
        loadRecommend(goodsBean.getCid());
        // The shown good joins history only after the cached list was read into the grid, so it
        // appears there on a later showGoods.
        saveHistoryIfAbsent(goodsBean);
    }

    /**
     * Fetches browse history from the server; only code 200 with a non-empty list changes
     * anything, and network or parse errors are ignored.
     */
    private void loadHistory() {
        PostFormBuilder builder = OkHttpUtils.post()
                .url(ApiConfig.baseUrl + "account/history")
                .addParams("sign", SignUtil.sign("account,history," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }
            public void handleResponse(String result, int id) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 200) {
                        HistoryBean history = gson.fromJson(result, HistoryBean.class);
                        List<His_Bean> data = history.getData();
                        if (data != null && data.size() > 0) {
                            addHistoryGoods(data);
                        }
                    }
                } catch (Exception e) { }
            }
            @Override
            public void onError(Call call, Exception e, int id) { }
        });
    }

    /**
     * Turns server history records into goods for the grid and the cache, stopping at 12 goods.
     * Only ctype "1" or "2" records are kept; e.g. ctypes "1", "3", "2" add two goods and skip the
     * second record. Each kept good also becomes a one-entry map appended to historyList, which is
     * saved only if non-empty.
     */
    private void addHistoryGoods(List<His_Bean> list) {
        Map<String, Object> temp = null;
        for (His_Bean his : list) {
            if (historyGoods.size() == 12) {
                break;
            }
            String ctype = his.getCtype();
            if (!TextUtils.isEmpty(ctype) && (ctype.equals("1") || ctype.equals("2"))) {
                CommodyList.DataBean goods = toGoodsBean(his);
                if (goods != null) {
                    historyGoods.add(goods);
                    temp = new HashMap<>();
                    temp.put(goods.getGoodsID(), goods);
                    historyList.add(temp);
                }
            }
        }
        // The adapter is refreshed even when no record qualified, which leaves the grid empty.
        historyAdapter.setData(historyGoods);
        historyAdapter.notifyDataSetChanged();
        if (historyPrefs != null && historyList.size() > 0) {
            historyPrefs.put("history", historyList);
        }
    }

    /**
     * Downloads the user's collect list, turns each item into a one-entry map keyed by its goods
     * id, saves the list under "listMap" and refreshes the icon. Items are appended to
     * collectList; showGoods calls this only when that list is empty.
     */
    private void loadCollectList() {
        OkHttpUtils.get()
                .url(ApiConfig.baseUrl + "account/collectlist")
                .addParams("sign", SignUtil.sign("account,collectlist," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }
                    public void handleResponse(String result, int id) {
                        try {
                            CollectBean collect = gson.fromJson(result, CollectBean.class);
                            if (collect.getCode() == 200) {
                                List<CollectBean.DataBean> list = collect.getData();
                                if (list != null && list.size() > 0) {
                                    for (CollectBean.DataBean item : list) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put(item.getGoods_id(), item);
                                        collectList.add(map);
                                    }
                                    collectPrefs.put("listMap", collectList);
                                    updateCollectState();
                                }
                            }
                        } catch (Exception e) { }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) { }
                });
    }

    /**
     * Sets the collected flag, icon and label from whether goodsId is among the keys of
     * collectList. With an empty goodsId nothing changes, so the icon keeps its previous state.
     */
    private void updateCollectState() {
        if (!TextUtils.isEmpty(goodsId)) {
            List<String> idList = new ArrayList<>();
            for (Map<String, Object> map : collectList) {
                for (String k : map.keySet()) {
                    idList.add(k);
                }
            }
            if (idList.contains(goodsId)) {
                collected = true;
                collectIcon.setImageResource(R.mipmap.ic_home_collect_sel);
                collectText.setText("已收藏");
            } else {
                collected = false;
                collectIcon.setImageResource(R.mipmap.ic_home_collect_normal);
                collectText.setText("收藏");
            }
        }
    }

    /**
     * Sends the viewed good to the server as JSON; the reply is only parsed, and failures are
     * ignored.
     */
    private void addHistoryRecord(CommodyList.DataBean goods) {
        OkHttpUtils.post().url(ApiConfig.baseUrl + "account/addhistory")
                .addParams("sign", SignUtil.sign("account,addhistory," + Configure.sign_key))
                .addParams("goods_info", gson.toJson(goods))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }
                    public void handleResponse(String result, int id) {
                        try {
                            JSONObject json = new JSONObject(result);
                        } catch (Exception e) { }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) { }
                });
    }

    /**
     * Asks for page 1 of up to 6 goods in the same cid, sent as cname, together with the shown
     * good's short title. A non-empty result shows the section with at most 6 goods; an empty
     * result or another code hides it; a parse failure or network error leaves it as it was.
     */
    private void loadRecommend(int cid) {
        PostFormBuilder builder = OkHttpUtils.post()
                .url(ApiConfig.baseUrl + "goods/tblist")
                .addParams("sign", SignUtil.sign("goods,tblist," + Configure.sign_key))
                .addParams("cname", "" + cid)
                .addParams("title", goodsBean.getD_title())
                .addParams("sort", "0")
                .addParams("page", "1")
                .addParams("each", "6")
                .addParams("type", "super")
                .addParams("user_id", userConfig.uid)
                .addHeader("Authorization", "Bearer " + userConfig.token);
        builder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }
            public void handleResponse(String result, int id) {
                try {
                    CommodyList list = gson.fromJson(result, CommodyList.class);
                    if (list.getCode() == 200) {
                        List<CommodyList.DataBean> data = list.getData();
                        if (data != null && data.size() > 0) {
                            recommendLayout.setVisibility(View.VISIBLE);
                            // Goods past the sixth are dropped; e.g. 8 returned goods keep indexes
                            // 0 to 5.
                            if (data.size() > 6) {
                                recommendList = data.subList(0, 6);
                            } else {
                                recommendList = data;
                            }
                            CommodityAdapter commAdapter = new CommodityAdapter(activity, recommendList);
                            recommendGrid.setAdapter(commAdapter);
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) { }
            }
            @Override
            public void onError(Call call, Exception e, int id) { }
        });
    }

    /**
     * Fills the text fields from the bean and starts the web detail page. It also sets goodsId and
     * adds the main picture to imageUrls, which the later steps of showGoods rely on.
     */
    private void bindGoodsInfo(CommodyList.DataBean goods) {
        String mainPic = goods.getPic();
        if (!TextUtils.isEmpty(mainPic)) {
            imageUrls.add(mainPic);
        }
        String share = goods.getShare_com();
        if (!TextUtils.isEmpty(share) && !share.equals("null")) {
            shareButton.setText(getString(R.string.share_make) + share);
        }
        String maxShare = goods.getMax_share_com();
        if (!TextUtils.isEmpty(maxShare) && !maxShare.equals("null")) {
            commissionText.setText(getString(R.string.goods_yj) + maxShare);
        }
        // The title gets two leading spaces and an image span over the first character, so the
        // logo picked by the isTmall flag replaces one space and the other separates it from the
        // title.
        int drawableRes = goods.getIsTmall() == 1 ? R.mipmap.logo_home_tamll : R.mipmap.logo_home_taobao;
        SpannableString span = new SpannableString("  " + goods.getTitle());
        Drawable drawable = activity.getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        CenteredImageSpan centered = new CenteredImageSpan(drawable);
        span.setSpan(centered, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        goodsName.setText(span);
        priceText.setText(getString(R.string.yuan_) + goods.getPrice());
        oldPriceText.setText(getString(R.string.old_price) + goods.getOrg_Price());
        // Setting the flags replaces the paint's existing flags with strike-through plus
        // anti-aliasing.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        saleNumText.setText(getString(R.string.clother_top) + goods.getSales_num());
        couponPriceText.setText("¥" + goods.getQuan_price() + getString(R.string.coupon_link));
        couponTimeText.setText(getString(R.string.tb_get_time_) + goods.getQuan_time());
        // The savings label adds the coupon price to the share commission; e.g. a coupon of 10.0
        // and a share of "2.5" show 12.50, while an empty or "null" share counts as 0.
        float couponValue = (float) goods.getQuan_price();
        float shareValue = 0;
        if (!TextUtils.isEmpty(share) && !share.equals("null")) {
            shareValue = Float.valueOf(share);
        }
        float totalValue = couponValue + shareValue;
        exchangeButton.setText(getString(R.string.sheng) + String.format("%.2f", totalValue));
        couponLink = goods.getQuan_link();
        goodsId = goods.getGoodsID();
        // The web detail page loads only for a non-empty id.
        if (!TextUtils.isEmpty(goodsId)) {
            loadDetailPage(goodsId);
        }
        String introduce = goods.getIntroduce();
        if (!TextUtils.isEmpty(introduce)) {
            introduceText.setVisibility(View.VISIBLE);
            // The first four characters are drawn black and the last two become a red,
            // non-underlined tap target that copies the introduce text; these fixed counts depend
            // on the lengths of the liyou and copy_ strings.
            String fullText = getString(R.string.liyou) + introduce + getString(R.string.copy_);
            SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
            ForegroundColorSpan spanBlack = new ForegroundColorSpan(Color.BLACK);
            builder.setSpan(spanBlack, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    copyToClipboard(introduce);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.RED);
                    ds.setUnderlineText(false);
                }
            };
            builder.setSpan(clickable, fullText.length() - 2, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what passes taps on the text to the ClickableSpan.
            introduceText.setMovementMethod(LinkMovementMethod.getInstance());
            introduceText.setText(builder);
        } else {
            introduceText.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches clicks for back, collect, upgrade, the coupon and share buttons, copying the
     * title and opening the shop page. Collect, share and exchange first send a user without a
     * token to login.
     */
    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_collect:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(activity, Login_new.class));
                } else {
                    onCollectClick();
                }
                break;
            case R.id.rel_up:
                navigateTo(Up_Activity.class);
                break;
            // Both of these lead to the coupon link (action 2); tx_go_pay below leads to the share
            // screen (action 1).
            case R.id.tx_dh_pay:
            case R.id.tx_exchange:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(activity, Login_new.class));
                } else if (goodsBean != null) {
                    // Without a loaded good (its lookup failed) there is nothing to buy. An
                    // rs_status of "1" skips the authorization check and goes straight to the
                    // coupon request. Any other status checks first through checkAuthAndDo.
                    if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
                        showLoading(activity, "领取中...");
                        buyCoupon(2);
                    } else {
                        checkAuthAndDo(2);
                    }
                }
                break;
            case R.id.tx_go_pay:
                if (TextUtils.isEmpty(userConfig.token)) {
                    startActivity(new Intent(activity, Login_new.class));
                } else if (goodsBean != null) {
                    if (!TextUtils.isEmpty(userConfig.rs_status) && userConfig.rs_status.equals("1")) {
                        showLoading(activity, "去分享...");
                        buyCoupon(1);
                    } else {
                        checkAuthAndDo(1);
                    }
                }
                break;
            case R.id.tx_goods_name:
                // Copies the text as shown, which starts with the two spaces placed before the
                // title.
                copyToClipboard(goodsName.getText().toString());
                break;
            case R.id.tx_jind:
                if (!TextUtils.isEmpty(shopUrl)) {
                    // Request code 1 lets onActivityResult pick up a good chosen on the shop page.
                    startActivityForResult(new Intent(activity, New_WebViewActivity.class).putExtra("url", shopUrl), 1);
                } else {
                    showToast(getString(R.string.no_link));
                }
                break;
        }
    }

    /**
     * Handles only the shop page result (request 1) with result code 2 and a goodsBean extra: that
     * good is shown in place and the view scrolls to the top. Any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2 && data != null) {
            goodsBean = (CommodyList.DataBean) data.getSerializableExtra("goodsBean");
            if (goodsBean != null) {
                showGoods();
                if (scrollView != null) {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        }
    }

    /**
     * Asks the server whether the account is authorized, then runs the requested action (1 share,
     * 2 coupon). Code 200 caches rs_status "1" so later clicks skip this check; 401 clears it and
     * logs out; any other code clears it and shows the base class's confirm dialog. The loading
     * dialog closes before the reply is parsed and reopens for the follow-up.
     */
    private void checkAuthAndDo(int action) {
        showLoading(activity, getString(R.string.loading));
        ApiClient.request("account", "checkauth", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 200) {
                        userConfig.rs_status = "1";
                        if (action == 1) {
                            showLoading(activity, "去分享...");
                            buyCoupon(1);
                        } else {
                            showLoading(activity, "领取中...");
                            buyCoupon(2);
                        }
                    } else if (json.getInt("code") == 401) {
                        userConfig.rs_status = "0";
                        exitToLogin();
                    } else {
                        userConfig.rs_status = "0";
                        showConfirmDialog(activity);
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

    /**
     * Extends the base class's confirm callback by starting the authorization request after its
     * own behaviour.
     */
    @Override
    public void onLogoutConfirmed() {
        super.onLogoutConfirmed();
        requestTbAuth();
    }

    /**
     * Requests an authorization URL for the user; on code 200 with non-empty data it shows a toast
     * and opens TB_ShouQuanActivity with that URL, and 401 logs out. The dialog closes after
     * parsing, also after a JSON error, and on network failure together with a toast.
     */
    private void requestTbAuth() {
        showLoading(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userConfig.uid);
        ApiClient.request("tbk", "auth", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 200) {
                        if (json.has("data")) {
                            String url = json.getString("data");
                            if (!TextUtils.isEmpty(url)) {
                                showToast(getString(R.string.tb_power));
                                startActivity(new Intent(activity, TB_ShouQuanActivity.class).putExtra("url", url));
                            }
                        }
                    } else if (json.getInt("code") == 401) {
                        exitToLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
     * Requests the coupon for the shown good. For type 2 a non-empty coupon_click_url is opened
     * through UrlOpener; for type 1 the returned values are stored on userConfig and the share
     * screen opens with imageUrls and the bean, unless tb_model is still empty. Code 401 logs out,
     * other codes show the server message, and the dialog closes once the reply has been handled.
     */
    private void buyCoupon(int type) {
        OkHttpUtils.post()
                .url(ApiConfig.baseUrl + "coupon/buy")
                .addParams("gid", goodsBean.getGoodsID())
                .addParams("sign", SignUtil.sign("coupon,buy," + Configure.sign_key))
                .addParams("quanprice", "" + goodsBean.getQuan_price())
                .addParams("gicon", goodsBean.getPic())
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoading();
                    }
                    public void handleResponse(String result, int id) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            if (code == 200) {
                                if (json.has("data")) {
                                    JSONObject dataObj = json.getJSONObject("data");
                                    if (type == 2) {
                                        if (dataObj.has("coupon_click_url")) {
                                            String url = dataObj.getString("coupon_click_url");
                                            if (!TextUtils.isEmpty(url)) {
                                                UrlOpener.openUrl(url, activity);
                                            }
                                        }
                                    } else {
                                        if (dataObj.has("tbk_pwd")) {
                                            // Each field is overwritten only when present, so a
                                            // reply without tbk_pwd leaves any tb_model from an
                                            // earlier request in place.
                                            userConfig.tb_model = dataObj.getString("tbk_pwd");
                                        }
                                        if (dataObj.has("coupon_short_url")) {
                                            userConfig.coupon_short_url = dataObj.getString("coupon_short_url");
                                        }
                                        if (dataObj.has("share_url")) {
                                            userConfig.share_url = dataObj.getString("share_url");
                                        }
                                        if (!TextUtils.isEmpty(userConfig.tb_model)) {
                                            startActivity(new Intent(activity, GoodsShareActivity.class)
                                                    .putStringArrayListExtra("imgList", (ArrayList) imageUrls)
                                                    .putExtra("goodsBean", goodsBean));
                                        } else {
                                            showToast(getString(R.string.err_tkl));
                                        }
                                    }
                                }
                            } else if (code == 401) {
                                exitToLogin();
                            } else {
                                showToast(json.getString("msg"));
                            }
                        } catch (Exception e) { }
                        dismissLoading();
                    }
                });
    }

    private void onCollectClick() {
        // The collected flag picks the server action; with no good loaded the tap is ignored.
        if (goodsBean == null) return;
        if (collected) {
            requestCollect(2); // 移除
        } else {
            requestCollect(1); // 添加
        }
    }

    /**
     * Sends the whole bean as JSON with the action type; the local list, icon and animation change
     * only after code 200, so a failed request leaves the screen unchanged.
     */
    private void requestCollect(int action) {
        OkHttpUtils.post().url(ApiConfig.baseUrl + "account/collect")
                .addParams("sign", SignUtil.sign("account,collect," + Configure.sign_key))
                .addParams("goods_info", gson.toJson(goodsBean))
                .addParams("type", "" + action)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }
                    public void handleResponse(String result, int id) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getInt("code") == 200) {
                                if (action == 1) {
                                    addCollect();
                                } else if (action == 2) {
                                    removeCollect();
                                }
                            }
                        } catch (Exception e) { }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) { }
                });
    }

    /**
     * Puts the good at the front of historyList and saves it, unless goodsId is already a key
     * there, so revisiting a good neither duplicates nor reorders it. It keys by the goodsId
     * field, which bindGoodsInfo set for this good.
     */
    private void saveHistoryIfAbsent(CommodyList.DataBean goods) {
        List<String> idList = new ArrayList<>();
        for (Map<String, Object> map : historyList) {
            for (String k : map.keySet()) {
                idList.add(k);
            }
        }
        if (!idList.contains(goodsId)) {
            Map<String, Object> map = new HashMap<>();
            map.put(goodsId, goods);
            historyList.add(0, map);
            historyPrefs.put("history", historyList);
        }
    }

    /**
     * Records the good locally as a one-entry map, saves the list, flips the icon and plays a 600
     * ms pulse from 1.0 to 1.3 and back on both axes.
     */
    private void addCollect() {
        Map<String, Object> map = new HashMap<>();
        map.put(goodsId, goodsBean);
        collectList.add(map);
        collectPrefs.put("listMap", collectList);
        collected = true;
        collectIcon.setImageResource(R.mipmap.ic_home_collect_sel);
        collectText.setText("已收藏");
        showToast(getString(R.string.collect_seccess));
        ObjectAnimator animX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1.0f, 1.3f, 1.0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1.0f, 1.3f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animX, animY);
        set.setDuration(600);
        set.start();
    }

    /**
     * Clears the flag and icon with the same pulse, then removes the goodsId key from each map;
     * emptied maps stay in the list but add no key to later lookups.
     */
    private void removeCollect() {
        collected = false;
        collectIcon.setImageResource(R.mipmap.ic_home_collect_normal);
        collectText.setText("收藏");
        ObjectAnimator animX = ObjectAnimator.ofFloat(collectIcon, "scaleX", 1.0f, 1.3f, 1.0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(collectIcon, "scaleY", 1.0f, 1.3f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animX, animY);
        set.setDuration(600);
        set.start();
        // 清除本地暂存
        for (Map<String, Object> map : collectList) {
            map.remove(goodsId);
        }
        collectPrefs.put("listMap", collectList);
        showToast(getString(R.string.collect_cancle));
    }

    /**
     * Asks for the good's detail page URL (out=json) and shows it in the WebView with JavaScript
     * on. An empty URL or a network error hides the WebView, while another code leaves it as it
     * was.
     */
    private void loadDetailPage(String gid) {
        OkHttpUtils.get().url(ApiConfig.baseUrl + "detail/tb")
                .addParams("sign", SignUtil.sign("detail,tb," + Configure.sign_key))
                .addParams("gid", gid)
                .addParams("out", "json")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }
                    public void handleResponse(String result, int id) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            if (code == 200 && json.has("data")) {
                                String detailUrl = json.getString("data");
                                if (!TextUtils.isEmpty(detailUrl)) {
                                    webView.setVisibility(View.VISIBLE);
                                    webView.getSettings().setJavaScriptEnabled(true);
                                    webView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            // Returning false keeps link navigation inside this
                                            // WebView instead of handing it to another app.
                                            return false;
                                        }
                                    });
                                    webView.loadUrl(detailUrl);
                                } else {
                                    webView.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) { }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        webView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * All setup happens in initViews, so the base class hooks for data and listeners stay empty.
     */
    @Override
    protected void initData() { }

    @Override
    protected void initListeners() { }

    // === ViewPager 监听回调 ===
    @Override
    public void onPageSelected(int position) {
        // Until dots exist (one picture or none) there is nothing to highlight. The dot at the
        // page index modulo the picture count is selected; e.g. 4 pictures and page 6 select dot
        // 2.
        if (pointViews == null) return;
        if (imageUrls == null) return;
        int realPosition = position % imageUrls.size(); // 循环滚动，取余
        for (int i = 0; i < pointViews.length; i++) {
            if (i == realPosition) {
                pointViews[i].setImageResource(R.mipmap.page_point_selected);
            } else {
                pointViews[i].setImageResource(R.mipmap.page_point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    // === ViewPager 触摸事件回调 ===
    @Override
    public void onViewPagerTouch(boolean isTouching) {
        // The flag only gates autoScrollTask; touches neither cancel nor reschedule it.
        this.isTouching = isTouching;
    }

    /**
     * Builds a goods bean from a server history record, parsing its numeric strings. A parse
     * failure stops copying at that field and the partly filled bean is still returned; isTmall,
     * commission and cid are parsed only when non-empty.
     */
    private CommodyList.DataBean toGoodsBean(His_Bean his) {
        CommodyList.DataBean goods = new CommodyList.DataBean();
        try {
            goods.setGoodsID(his.getGid());
            goods.setPic(his.getPic());
            // The record's single title fills both the short and the full title.
            goods.setD_title(his.getTitle());
            goods.setOrg_Price(Double.valueOf(his.getOrg_Price()));
            goods.setPrice(Double.valueOf(his.getPrice()));
            goods.setSales_num(Integer.valueOf(his.getSales_num()));
            goods.setQuan_price(Double.valueOf(his.getQuan_price()));
            goods.setQuan_link(his.getQuan_link());
            goods.setCtype(Integer.valueOf(his.getCtype()));
            goods.setTitle(his.getTitle());
            goods.setQuan_time(his.getQuan_time());
            goods.setImgs(his.getGoods_imgs());
            if (!TextUtils.isEmpty(his.getIstmall())) {
                goods.setIsTmall(Integer.valueOf(his.getIstmall()));
            }
            if (!TextUtils.isEmpty(his.getCommission())) {
                goods.setCommission(Double.valueOf(his.getCommission()));
            }
            if (!TextUtils.isEmpty(his.getCid())) {
                goods.setCid(Integer.valueOf(his.getCid()));
            }
            goods.setShare_com(his.getShare_com());
            goods.setIntroduce(his.getGoods_desc());
        } catch (Exception e) { }
        return goods;
    }
}
