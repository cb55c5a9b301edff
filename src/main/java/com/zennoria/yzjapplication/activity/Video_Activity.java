/*
 * Shows a vertically paged, full-screen feed of product videos loaded from the server one page at
 * a time, and makes only the item the list settles on play. initViews attaches a PagerSnapHelper
 * and a ListVideoAdapter over the shared videoList, loads saved favourites from shared preferences
 * and requests page 1. A scroll listener plays each newly settled item and asks for the next page
 * when the second-to-last item is reached. Clicks on an item's buy, collect and share areas all
 * arrive in onItemClick, which turns the feed item into a goods bean for the detail screen, the
 * collect request or the coupon flow. The share path checks login and authorisation state before
 * it requests a coupon and opens the share screen.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.base.BaseRecAdapter;
import com.zennoria.yzjapplication.base.BaseRecViewHolder;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.DouQuanBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.custom.MyVideoPlayer;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zennoria.yzjapplication.sign.SharedPrefsHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the adapter's item click listener, so all three per-item areas end in
 * onItemClick with the position the item was bound at.
 */
public class Video_Activity extends BaseActivity implements BaseRecAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private ListVideoAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the item the snap helper last settled on; it is compared with
     * lastPosition to tell a move to a new item from a settle back on the same one.
     */
    private int currentPosition;
    /**
     * Starts at 0 because item 0 already begins playing from bindVideoItem, so settling on item 0
     * without moving does not restart it.
     */
    private int lastPosition = 0;
    /**
     * Player of the last settled holder; onResume plays it again after onPause released all
     * players.
     */
    private MyVideoPlayer player;

    /**
     * Backing list shared with the adapter; pages are appended in place, so adapter positions are
     * indexes into this list.
     */
    private List<DouQuanBean.DataBean> videoList = new ArrayList<DouQuanBean.DataBean>();
    private UserConfig userConfig;

    private PagerSnapHelper snapHelper;

    /**
     * 1-based page number read when the request is built; the scroll listener raises it before
     * loading and onError lowers it again.
     */
    private int page = 1;
    private int pageSize = 16;

    /**
     * Rebuilt from the clicked item on every item click; the collect, coupon and favourite steps
     * read it when their replies arrive, so they use the last clicked item.
     */
    private CommodyList.DataBean goods;

    private SharedPrefsHelper sharedPrefs;
    /**
     * Favourite records persisted under the key "listMap"; initViews replaces this empty list with
     * the stored one.
     */
    private List<Map<String, Object>> collectList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // userConfig is assigned here and read later by initViews and loadVideoList.
        applyStatusBarColor(R.color.black);
        userConfig = UserConfig.instance();
        return R.layout.video_lay;
    }

    @Override
    protected void initViews() {
        recyclerView = findView(R.id.recycleview);
        findView(R.id.img_back).setOnClickListener(this);
        snapHelper = new PagerSnapHelper();
        // Attaching the snap helper makes each fling settle on one whole item, which findSnapView
        // in the scroll listener depends on.
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = new ListVideoAdapter(videoList);
        adapter.setClickListener(this);
        // A vertical, non-reversed layout keeps screen order equal to videoList order.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (sharedPrefs == null) {
            sharedPrefs = new SharedPrefsHelper(activity, "MySharedPre");
        }
        // addFavorite and removeFavorite change this list in place and write the whole list back
        // under the same key.
        collectList = sharedPrefs.get("listMap");
        // The listener is attached before the first load, so prefetching works as soon as the
        // first page is shown.
        addScrollListener();
        loadVideoList();
    }

    /**
     * Posts the current page and pageSize with the user id, a signature and the bearer token; the
     * reply is handled asynchronously, so callers must change page before calling.
     */
    private void loadVideoList() {
        OkHttpUtils
                .post()
                .url(ApiConfig.baseUrl + "doujuan/index")
                .addParams("page", "" + page)
                .addParams("pageSize", "" + pageSize)
                .addParams("user_id", userConfig.uid)
                .addParams("sign", SignUtil.sign("doujuan,index," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络异常，请检查重试...");
                        // The failed page is asked for again when the list next settles near its end.
                        if (page > 1) page--;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            // A body Gson cannot parse throws and is caught below, leaving
                            // videoList and the adapter unchanged.
                            DouQuanBean douQuanBean = gson.fromJson(response, DouQuanBean.class);
                            if (douQuanBean.getCode() == 200) {
                                List<DouQuanBean.DataBean> list = douQuanBean.getData();
                                if (list != null && list.size() > 0) {
                                    // The first page resets the adapter. Later pages are
                                    // appended and notified as an inserted range.
                                    if (page == 1) {
                                        videoList.addAll(list);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        videoList.addAll(list);
                                        // Example: with 16 items shown and a 16-item page
                                        // arriving, the list grows to 32 and the inserted range
                                        // starts at 32 - 16 = 16 with a count of 16.
                                        adapter.notifyItemRangeInserted(videoList.size() - list.size(), list.size());
                                    }
                                } else if (page == 1) {
                                    // Only an empty first page shows the toast and closes the
                                    // screen; an empty later page is the end of the feed.
                                    showEmptyAndExit();
                                }
                            } else {
                                // A non-200 code on any page, not only the first, shows the empty
                                // toast and closes the screen.
                                showEmptyAndExit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the empty-feed toast, then finishes the activity 500 ms later through the base class
     * handler so the toast has appeared before the screen closes.
     */
    public void showEmptyAndExit() {
        showToast("暂无抖券视频，请稍后");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },500);
    }



    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The snap helper returns the view it centres on, which is the one
                        // full-screen item now visible.
                        View view = snapHelper.findSnapView(layoutManager);
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                        // player is replaced only when the settled holder is a VideoViewHolder;
                        // otherwise the earlier player stays in the field.
                        if (viewHolder != null && viewHolder instanceof VideoViewHolder) {
                            player = ((VideoViewHolder) viewHolder).videoPlayer;
                        }
                        currentPosition = viewHolder.getAdapterPosition();
                        // A drag that snaps back to the same item leaves its playback running.
                        if (lastPosition == currentPosition) {
                            return;
                        } else {
                            lastPosition = currentPosition;
                            // Every player is released before the new one starts, so at most the
                            // settled video keeps playing.
                            JZVideoPlayer.releaseAllVideos();
                            if (player != null) {
                                player.play();
                            }
                            // Prefetch trigger: with 16 items loaded, settling on index 14
                            // requests page 2; after it is appended to 32 items, index 30 requests
                            // page 3.
                            if (currentPosition == videoList.size() - 2) {
                                page++;
                                loadVideoList();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Both positions are made equal on every settle, so this replays the last settled player;
     * before the first settle player is still null and nothing happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (lastPosition == currentPosition) {
            if (player != null) {
                player.play();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing all players on pause stops sound when the screen is left; onResume restarts
        // playback through play().
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        // Only the back image is registered with this listener in initViews.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseRecAdapter adapter, View v, int position) {
        // position is the value captured when the item was bound, which matches videoList because
        // pages are only appended.
        DouQuanBean.DataBean dataBean = videoList.get(position);
        if (dataBean != null) {
            // If the list entry is null, goods keeps the bean from the previous click.
            goods = convertToGoods(dataBean);
        }
        switch (v.getId()) {
            case R.id.rel_goumai:
               if(goods!=null){
                   Intent intent = new Intent(activity, Goods_DetailActivity.class);
                   // The bean is passed to the detail screen as an Intent extra.
                   intent.putExtra("goodsBean", goods);
                   startActivity(intent);
               }else{
                   showToast(getString(R.string.data_error));
               }
                break;
            case R.id.rel_collect:
                if (goods != null) {
                    // Type 1 adds a favourite; submitCollect also handles type 2, removal, but
                    // only 1 is sent from here.
                    submitCollect(1);
                } else {
                    showToast(getString(R.string.data_error));
                }
                break;
            case R.id.rel_share:
                // Share flow: with no token, the login screen opens; with a cached rs_status of
                // "1", the coupon is requested at once; otherwise checkAuthState asks the server
                // first.
                if(goods!=null){
                    if (TextUtils.isEmpty(userConfig.token)) {
                        Intent intent = new Intent(activity, Login_new.class);
                        startActivity(intent);
                    } else {
                        if (!TextUtils.isEmpty(userConfig.rs_status)) {
                            if (userConfig.rs_status.equals("1")) {
                                buyCoupon(goods);
                            } else {
                                checkAuthState();
                            }
                        } else {
                            checkAuthState();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Asks the server whether the account is authorised and caches the answer in rs_status. A 200
     * continues straight into buyCoupon for the current goods, a 401 goes to login, and any other
     * code shows the base class confirm dialog.
     */
    private void checkAuthState() {
        showLoading(activity, getString(R.string.loading));
        ApiClient.request("account", "checkauth", new ApiClient.ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                showToast("网络异常，请检查重试...");
            }

            @Override
            public void onSuccess(String json) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Caching "1" lets later shares skip this request and call buyCoupon
                        // directly.
                        userConfig.rs_status = "1";
                        buyCoupon(goods);
                    } else if (code == 401) {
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
        });
    }

    /**
     * Runs the base class handling first, then starts the authorisation request.
     */
    @Override
    public void onLogoutConfirmed() {
        super.onLogoutConfirmed();
        requestTbAuth();
    }

    /**
     * Sends the user id. On a 200 with a non-empty data string, it shows a notice and opens the
     * authorisation screen with that string as its url; a 401 goes to login.
     */
    private void requestTbAuth() {
        showLoading(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userConfig.uid);
        ApiClient.request("tbk", "auth", params, new ApiClient.ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                showToast("网络异常，请检查重试...");
            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (jsonObject.has("data")) {
                            String authUrl = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(authUrl)) {
                                showToast(getString(R.string.tb_power));
                                Intent intent = new Intent(activity, TB_ShouQuanActivity.class);
                                intent.putExtra("url", authUrl);
                                startActivity(intent);
                            }
                        }
                    } else if (code == 401) {
                        exitToLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Loading is dismissed after the try block, so it also closes when parsing fails;
                // the error path dismisses it separately.
                dismissLoading();
            }
        });
    }

    /**
     * Requests a coupon for the given goods using its goods id, coupon price and picture. Reply
     * fields are stored on the shared UserConfig, and the share screen opens with the goods bean
     * and the reply's image list.
     */
    private void buyCoupon(final CommodyList.DataBean dataBean) {
        showLoading(activity, getString(R.string.loading));
        OkHttpUtils
                .post()
                .url(ApiConfig.baseUrl + "coupon/buy")
                .addParams("gid", dataBean.getGoodsID())
                .addParams("sign", SignUtil.sign("coupon,buy," + Configure.sign_key))
                .addParams("quanprice", String.valueOf(dataBean.getQuan_price()))
                .addParams("gicon", dataBean.getPic())
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 200) {
                                if (object.has("data")) {
                                    // Images are gathered in the order the server lists them in
                                    // small_images.
                                    ArrayList<String> imgList = new ArrayList<>();
                                    JSONObject jsonObject = object.getJSONObject("data");
                                    if (jsonObject.has("tbk_pwd")) {
                                        userConfig.tb_model = jsonObject.getString("tbk_pwd");
                                    }
                                    if (jsonObject.has("coupon_short_url")) {
                                        userConfig.coupon_short_url = jsonObject.getString("coupon_short_url");
                                    }
                                    if (jsonObject.has("small_images")) {
                                        JSONArray mJsonArray = jsonObject.getJSONArray("small_images");
                                        if (mJsonArray.length() > 0) {
                                            for (int i = 0; i < mJsonArray.length(); i++) {
                                                imgList.add((String) mJsonArray.get(i));
                                            }
                                        }
                                    }
                                    if (jsonObject.has("share_url")) {
                                        userConfig.share_url = jsonObject.getString("share_url");
                                    }
                                    // This tests the field after the optional update, so a reply
                                    // without tbk_pwd still opens the share screen if an earlier
                                    // reply had set one.
                                    if (!TextUtils.isEmpty(userConfig.tb_model)) {
                                        Intent intent = new Intent(activity, GoodsShareActivity.class);
                                        intent.putStringArrayListExtra("imgList", imgList);
                                        intent.putExtra("goodsBean", dataBean);
                                        startActivity(intent);
                                    } else {
                                        showToast(getString(R.string.err_tkl));
                                    }
                                }
                            } else if (code == 401) {
                                exitToLogin();
                            } else {
                                showToast(object.getString("msg"));
                            }
                        } catch (Exception e) {
                        }
                        // Runs after the try block, so the loading indicator closes even when the
                        // reply cannot be parsed.
                        dismissLoading();
                    }
                });
    }

    /**
     * Sends the current goods as JSON with a type, where 1 adds and 2 removes. On a 200 the local
     * record is updated to match; other codes show the server's msg.
     */
    private void submitCollect(final int type) {
        showLoading(activity, getString(R.string.loading));
        OkHttpUtils
                .post()
                .url(ApiConfig.baseUrl + "account/collect")
                .addParams("sign", SignUtil.sign("account,collect," + Configure.sign_key))
                .addParams("goods_info", gson.toJson(goods))
                .addParams("type", "" + type)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        dismissLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 200) {
                                if (type == 1) {
                                    // goods is read when the reply arrives, so a click on another
                                    // item before then records that item instead.
                                    addFavorite(goods.getGoodsID());
                                } else if (type == 2) {
                                    removeFavorite(goods.getGoodsID());
                                }
                            } else {
                                showToast(object.getString("msg"));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    ///sharpref收藏商品记录
    private void addFavorite(String id) {
        // Each favourite is a one-entry map from goods id to the goods bean; adding the same goods
        // twice gives two entries.
        Map<String, Object> addMap = new HashMap<>();
        addMap.put(id, goods);
        collectList.add(addMap);
        sharedPrefs.put("listMap", collectList);
        showToast(getString(R.string.collect_seccess));
    }

    ///sharpref移除收藏商品
    private void removeFavorite(String id) {
        // The id is removed from every map in the list, and maps left empty stay in the list.
        for (Map<String, Object> map : collectList) {
            map.remove(id);
        }
        sharedPrefs.put("listMap", collectList);
        showToast(getString(R.string.collect_cancle));
    }

    //商品基本信息
    private CommodyList.DataBean convertToGoods(DouQuanBean.DataBean dataBean) {
        CommodyList.DataBean goodsBean = new CommodyList.DataBean();
        try {
            String TbGoodId = dataBean.getGoodID();
            goodsBean.setGoodsID(TbGoodId);
            goodsBean.setPic(dataBean.getPic());
            goodsBean.setD_title(dataBean.getD_title());
            goodsBean.setOrg_Price(Double.valueOf(dataBean.getOrg_Price()));
            goodsBean.setPrice(Double.valueOf(dataBean.getPrice()));
            goodsBean.setSales_num(Integer.valueOf(dataBean.getSales_num()));
            goodsBean.setQuan_price(Double.valueOf(dataBean.getQuan_price()));
            goodsBean.setQuan_link(dataBean.getQuan_link());
            goodsBean.setTitle(dataBean.getTitle());
            goodsBean.setQuan_time(dataBean.getQuan_time());
            goodsBean.setCid(Integer.valueOf(dataBean.getCid()));
            goodsBean.setShare_com(dataBean.getZhuan_price());
            // Commission is optional: an empty string leaves the bean's default in place instead
            // of being parsed.
            if(!TextUtils.isEmpty(dataBean.getCommission())){
                goodsBean.setCommission(Double.valueOf(dataBean.getCommission()));
            }
            // An isTmall of "1" maps to ctype 2 and isTmall 1; any other value maps to ctype 1 and
            // isTmall 2.
            if (dataBean.getIsTmall().equals("1")) {
                goodsBean.setCtype(2);
                goodsBean.setIsTmall(1);
            } else {
                goodsBean.setCtype(1);
                goodsBean.setIsTmall(2);
            }
        } catch (Exception ex) {
        }
        return goodsBean;
    }

    /**
     * Binds each feed item to a full-screen page and sends its three action areas back to the
     * activity's click listener.
     */
    public class ListVideoAdapter extends BaseRecAdapter {

        public ListVideoAdapter(List<DouQuanBean.DataBean> dataList) {
            super(dataList);
        }

        /**
         * Each holder inflates the item_page2 layout.
         */
        public VideoViewHolder createHolder() {
            VideoViewHolder videoViewHolder = new VideoViewHolder(inflate(R.layout.item_page2));
            return videoViewHolder;
        }
        @Override
        public BaseRecViewHolder newViewHolder() {
            return createHolder();
        }
        @Override
        public void bindData(BaseRecViewHolder viewHolder, Object model, int position) {
            bindVideoItem((VideoViewHolder) viewHolder, (DouQuanBean.DataBean) model, position);
        }

        public void bindVideoItem(final VideoViewHolder holder, DouQuanBean.DataBean item, final int position) {
            // Forcing full height makes one item fill the RecyclerView, so the snap helper moves
            // one video per fling.
            holder.rootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.videoPlayer.setUp(item.getVideoPath(), 0);
            // Item 0 is started here because no scroll settle happens when the list is first
            // shown.
            if (position == 0) {
                holder.videoPlayer.play();
            }
            String quan_price = item.getQuan_price();
            String zhuan_price = item.getZhuan_price();
            holder.zhuanText.setText(zhuan_price + context.getString(R.string.yuan));
            if (!TextUtils.isEmpty(quan_price) && !TextUtils.isEmpty(zhuan_price)) {
                // Example: a quan_price of "5" and a zhuan_price of "1.5" parse to 6.5, which is
                // shown with the yuan suffix.
                float jiesheng = Float.valueOf(quan_price) + Float.valueOf(zhuan_price);
                holder.shengText.setText(jiesheng + context.getString(R.string.yuan));
            }
            ImageLoader.loadImage(context, item.getPic(), holder.iconImage);
            // The flag picks the badge image with the same "1" test as convertToGoods.
            if (item.getIsTmall().equals("1")) {
                holder.tmallLogo.setImageResource(R.mipmap.logo_home_tamll);
            } else {
                holder.tmallLogo.setImageResource(R.mipmap.logo_home_taobao);
            }
            holder.titleText.setText(item.getTitle());
            holder.saleText.setText(context.getString(R.string.sale_num) + item.getSales_num());
            holder.afterQuanText.setText(context.getString(R.string.quan_after_1) + item.getPrice());
            holder.quanPriceText.setText(item.getQuan_price() + context.getString(R.string.much));
            holder.msgText.setText(item.getIntroduce());

            //directBuy
            holder.buyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getItemClickListener() != null) {
                        getItemClickListener().onItemClick(ListVideoAdapter.this, view, position);
                    }
                }
            });

            holder.collectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getItemClickListener() != null) {
                        getItemClickListener().onItemClick(ListVideoAdapter.this, view, position);
                    }
                }
            });

            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getItemClickListener() != null) {
                        getItemClickListener().onItemClick(ListVideoAdapter.this, view, position);
                    }
                }
            });

        }
    }

    /**
     * Looks up each child view once per holder; the ids of the three action areas are the ones
     * onItemClick switches on.
     */
    class VideoViewHolder extends BaseRecViewHolder {

        public View rootView;
        public MyVideoPlayer videoPlayer;

        public TextView zhuanText, shengText;
        public ImageView iconImage;
        public ImageView tmallLogo;
        public TextView saleText, titleText, afterQuanText, quanPriceText;
        public TextView msgText;
        public RelativeLayout buyLayout, collectLayout, shareLayout;

        public VideoViewHolder(View view) {
            super(view);
            rootView = view;
            videoPlayer = view.findViewById(R.id.mp_video);
            zhuanText = view.findViewById(R.id.tx_zhuan);
            shengText = view.findViewById(R.id.tx_sheng);
            iconImage = view.findViewById(R.id.img_icon);
            tmallLogo = view.findViewById(R.id.img_tm);
            saleText = view.findViewById(R.id.tx_sale);
            titleText = view.findViewById(R.id.tx_title);
            afterQuanText = view.findViewById(R.id.tx_after_quan);
            quanPriceText = view.findViewById(R.id.tx_quan_price);
            msgText = view.findViewById(R.id.tx_msg);
            buyLayout = view.findViewById(R.id.rel_goumai);
            collectLayout = view.findViewById(R.id.rel_collect);
            shareLayout = view.findViewById(R.id.rel_share);

        }
    }

}
