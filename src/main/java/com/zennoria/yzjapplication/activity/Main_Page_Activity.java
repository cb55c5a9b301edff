/*
 * The app's main screen: a five-page tab pager with custom tab views, a strip under the status bar
 * that is tinted per page, and several background flows. At start-up it turns the installed
 * version name into an integer code, fills the pager, schedules StartupTask five seconds later and
 * starts LockService. On each resume it reads the clipboard two seconds later and sends the text
 * to "goods/tbdecpwd". The reply opens either a coupon dialog or a search dialog, and
 * lastSearchCode, mirrored in preferences under SEARCH_CODE, stops recorded text from being
 * offered again. The update path runs from checkUpdate through TipDialog, the progress dialog and
 * DownloadThread to installApk, which installs only an archive whose package name and signatures
 * match this app's.
 */
package com.zennoria.yzjapplication.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.MyApp;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Mainpage_Adapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.TBK_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.custom.CouponDialog;
import com.zennoria.yzjapplication.custom.MyViewPage;
import com.zennoria.yzjapplication.custom.TipDialog;
import com.zennoria.yzjapplication.events.RangeDispatcher;
import com.zennoria.yzjapplication.events.RangeListener;
import com.zennoria.yzjapplication.fragment.Empty_fragment;
import com.zennoria.yzjapplication.fragment.Main_Fragment;
import com.zennoria.yzjapplication.fragment.Material_NewstFragment;
import com.zennoria.yzjapplication.fragment.New_MeuaFragment;
import com.zennoria.yzjapplication.fragment.New_Mime_Fragment;
import com.zennoria.yzjapplication.service.LockService;
import com.zennoria.yzjapplication.sign.ImageSaver;
import com.zennoria.yzjapplication.sign.PrefUtils;
import com.zennoria.yzjapplication.sign.ScreenUtil;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zennoria.yzjapplication.sign.UrlOpener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RangeListener: initViews registers this instance with RangeDispatcher, which then
 * calls onRangeChanged to drive the status strip's colour.
 */
public class Main_Page_Activity extends BaseActivity implements RangeListener {

    /**
     * Pages in tab order. The index of each fragment must match the title array and the position
     * switches in setupTabs: 0 is Main_Fragment, and 2 is Empty_fragment, whose tab opens
     * Video_Activity instead of showing the page.
     */
    private List<Fragment> fragments;
    private MyViewPage viewPager;
    private Mainpage_Adapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * currentTab is written on each selection. scrollPosition and selectedPosition hold the last
     * from/to pair passed to onRangeChanged.
     */
    private int currentTab, scrollPosition, selectedPosition;
    /**
     * The tab last selected from code. onActivityResult reselects it after the screen opened with
     * request 101 returns.
     */
    private TabLayout.Tab currentTabItem;
    private Main_Fragment mainFragment;
    /**
     * A view as tall as the system status bar, drawn under the translucent status bar. It is
     * visible only while tab 0 is selected.
     */
    private View statusBarView;
    /**
     * Shared user state (uid, token, rs_status). Requests read it, and checkAuthAndBuy writes
     * rs_status.
     */
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();

        tabLayout = findView(R.id.tl_tabs);
        viewPager = findView(R.id.vp_viewpage);

        statusBarView = findView(R.id.view_view);
        statusBarView.setBackgroundResource(R.color.red2);
        // The height comes from ScreenUtil so the strip covers exactly the status bar area once
        // the window flag below makes that area translucent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);

        try {
            // The version code is the version name with its dots removed. For example "2.1.3"
            // becomes "213", which parses to 213. A name without a dot leaves versionCode at 0, so
            // StartupTask then skips the update check.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (!TextUtils.isEmpty(versionName) && versionName.contains(".")) {
                String replace = versionName.replace(".", "");
                if (!TextUtils.isEmpty(replace)) versionCode = Integer.valueOf(replace);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the name becomes empty and versionCode stays 0.
            versionName = "";
        }

        RangeDispatcher.setHandler(this);
        initFragments();
        // StartupTask runs on the base class handler five seconds after the views are set up, so
        // the update check and logo save wait until after start-up.
        handler.postDelayed(new StartupTask(), 5000);

        if (Build.VERSION.SDK_INT >= 19) {
            Window window = Main_Page_Activity.this.getWindow();
            // From API 19 the status bar is made translucent, so content, including the strip,
            // draws beneath it. The flag is added again unconditionally just below.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Window window = Main_Page_Activity.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // LockService is started each time initViews runs. A service that is already running
        // receives another start call.
        startService(new Intent(Main_Page_Activity.this, LockService.class));

    }

    /**
     * Posts "account/version" with no parameters and reads data.newver. The server version is
     * converted like the local one. For example, local 213 against server "2.2.0" (220) sets
     * hasUpdate, and the dialog then needs a non-empty and_url. The tip array is optional and
     * passed on as null when absent. Network errors are ignored, and JSON errors only print a
     * stack trace.
     */
    private void checkUpdate() {
        HashMap<String, String> params = new HashMap<>();
        ApiClient.request("account", "version", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    if (dataObj.has("newver")) {
                        JSONObject newverObj = dataObj.getJSONObject("newver");
                        if (newverObj == null) return;
                        if (newverObj.has("version")) {
                            String version = newverObj.getString("version");
                            if (!TextUtils.isEmpty(version) && version.contains(".")) {
                                String replace = version.replace(".", "");
                                if (!TextUtils.isEmpty(replace)) {
                                    int newVersionCode = Integer.valueOf(replace);
                                    // hasUpdate is a field, so a reply without a version keeps the
                                    // result of the previous check.
                                    if (versionCode < newVersionCode) hasUpdate = true;
                                    else hasUpdate = false;
                                }
                            }
                        }
                        if (hasUpdate) {
                            JSONArray tip = null;
                            if (newverObj.has("and_url")) {
                                downloadUrl = newverObj.getString("and_url");
                                if (newverObj.has("tip")) {
                                    tip = newverObj.getJSONArray("tip");
                                }
                                // downloadUrl has already been stored by this point, even when the
                                // dialog is not shown because the URL is empty.
                                if (TextUtils.isEmpty(downloadUrl)) return;
                                showUpdateDialog(downloadUrl, tip);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Shows the release notes in a TipDialog that a touch outside cannot close. Cancel only
     * dismisses it. Confirm dismisses it and starts the download dialog.
     */
    private void showUpdateDialog(String url, JSONArray tip) {
        if (TextUtils.isEmpty(url)) return;
        final TipDialog tipDialog = new TipDialog(activity, tip);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null && tipDialog.isShowing()) tipDialog.dismiss();
            }
        });
        tipDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null && tipDialog.isShowing()) tipDialog.dismiss();
                showDownloadDialog();
            }
        });
        tipDialog.show();
    }

    /**
     * Written by checkUpdate. DownloadThread reads downloadUrl both to connect and to decide
     * whether to keep reading.
     */
    private boolean hasUpdate;
    private String downloadUrl;

    /**
     * Builds the progress dialog and assigns progressBar before starting the download.
     * progressHandler updates that bar, and the thread dismisses updateDialog when it ends.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("正在更新");
        LayoutInflater inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(R.layout.softupdate_progress, null);
        progressBar = root.findViewById(R.id.update_progress);

        builder.setView(root);
        updateDialog = builder.create();
        updateDialog.show();
        startDownload();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("logout")) {
                    boolean exist = intent.getBooleanExtra("EXIST", false);
                    if (exist) {
                        showToast("请登录...");
                        navigateTo(Login_new.class);
                        finish();
                    } else {
                        showToast("请登录...");
                        navigateTo(Login_new.class);
                    }
                }
                if (action.equals("index")) {
                    if (tabLayout != null) {
                        currentTabItem = tabLayout.getTabAt(0);
                        if (currentTabItem != null) currentTabItem.select();
                    }
                    String indexCode = intent.getStringExtra("index_code");
                    if (!TextUtils.isEmpty(indexCode)) sendIndexBroadcast(indexCode);
                }
                // An "update" intent, sent by the settings' update check, runs this screen's own.
                if (action.equals("update")) checkUpdate();
            }
        }
    }

    /**
     * Sends an implicit broadcast with action "page_sel" and the index_code extra; receivers
     * registered for that action handle it.
     */
    private void sendIndexBroadcast(String indexCode) {
        Intent intent = new Intent();
        intent.setAction("page_sel");
        intent.putExtra("index_code", indexCode);
        sendBroadcast(intent);
    }

    /**
     * clipboardManager is fetched on first use in checkClipboard. updateDialog and progressBar are
     * created in showDownloadDialog and later used from the download thread and progressHandler.
     */
    private ClipboardManager clipboardManager;
    private Dialog updateDialog;
    private ProgressBar progressBar;

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null) {
            // Each resume posts a new clipboard check two seconds later on the base class handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkClipboard();
                }
            }, 2000);
        }
    }

    /**
     * The last clipboard text already handled. An empty value means it has not yet been loaded
     * from preferences, so checkClipboard reads SEARCH_CODE.
     */
    private String lastSearchCode = "";
    private CouponDialog couponDialog;

    /**
     * Only the first item of the primary clip is checked. Text that is non-empty and differs from
     * lastSearchCode is sent to the server. For example, with "abc" on the clipboard and
     * lastSearchCode "abc", nothing happens.
     */
    private void checkClipboard() {
        if (TextUtils.isEmpty(lastSearchCode)) {
            lastSearchCode = (String) PrefUtils.get(activity, "SEARCH_CODE", "");
        }
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null && !TextUtils.isEmpty(item.getText())) {
                String text = item.getText().toString();
                if (!TextUtils.isEmpty(text) && !lastSearchCode.equals(text)) {
                    queryTbkPassword(text);
                }
            }
        }
    }

    /**
     * Sends the text as tbk_pwd, adding user_id only when a uid is set. On a network error the
     * search dialog opens but the text is not recorded, so the next resume queries it again. On
     * 200 the coupon dialog records the text only when the user closes it, opens details or buys.
     * Any other code records the text at once and offers a search.
     */
    private void queryTbkPassword(final String tbkPassword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tbk_pwd", tbkPassword);
        if (!TextUtils.isEmpty(userConfig.uid)) params.put("user_id", userConfig.uid);
        ApiClient.request("goods", "tbdecpwd", params, new ApiClient.ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showSearchDialog(tbkPassword);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The whole response is mapped to TBK_Bean with the base class gson.
                        TBK_Bean tbkBean = gson.fromJson(response, TBK_Bean.class);
                        if (tbkBean == null) return;
                        final TBK_Bean.DataBean couponData = tbkBean.getData();
                        // This guard keeps checks from repeated resumes from stacking coupon
                        // dialogs while one is still open.
                        if (couponDialog != null && couponDialog.isShowing()) return;
                        showCouponDialog(couponData, tbkPassword);
                    } else {
                        lastSearchCode = tbkPassword;
                        PrefUtils.put(activity, "SEARCH_CODE", tbkPassword);
                        showSearchDialog(tbkPassword);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Close and detail record the code before dismissing. For buy, a missing token opens
     * Login_new, leaves the dialog open and records nothing. With rs_status "1" the code is
     * recorded and the purchase runs directly. Otherwise checkAuthAndBuy runs first, without
     * recording the code.
     */
    private void showCouponDialog(final TBK_Bean.DataBean couponData, final String code) {
        if (couponDialog != null && couponDialog.isShowing()) return;
        couponDialog = new CouponDialog(activity, couponData);
        couponDialog.setCanceledOnTouchOutside(false);
        couponDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSearchCode = code;
                PrefUtils.put(activity, "SEARCH_CODE", code);
                if (couponDialog != null && couponDialog.isShowing()) couponDialog.dismiss();
            }
        });
        couponDialog.setDetailListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSearchCode = code;
                PrefUtils.put(activity, "SEARCH_CODE", code);
                if (couponDialog != null && couponDialog.isShowing()) couponDialog.dismiss();
                if (couponData != null) {
                    // Details open only when num_iid is present. Price and commission are passed
                    // as they are, which may be null.
                    String num_iid = couponData.getNum_iid();
                    String price = couponData.getPrice();
                    String fanli = couponData.getCommission();
                    if (!TextUtils.isEmpty(num_iid)) {
                        startActivity(new Intent(activity, Goods_DetailActivity.class)
                                .putExtra("GoodsId", num_iid)
                                .putExtra("Goods_price", price)
                                .putExtra("commission", fanli));
                    }
                }
            }
        });
        couponDialog.setBuyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponData != null) {
                    if (TextUtils.isEmpty(userConfig.token)) {
                        startActivity(new Intent(activity, Login_new.class));
                    } else {
                        if (couponDialog != null && couponDialog.isShowing()) couponDialog.dismiss();
                        if (TextUtils.isEmpty(userConfig.rs_status) || !userConfig.rs_status.equals("1")) {
                            checkAuthAndBuy(couponData);
                        } else {
                            lastSearchCode = code;
                            PrefUtils.put(activity, "SEARCH_CODE", code);
                            showLoading(activity, getString(R.string.pay_ing));
                            buyCoupon(couponData);
                        }
                    }
                } else {
                    if (couponDialog != null && couponDialog.isShowing()) couponDialog.dismiss();
                }
            }
        });
        couponDialog.show();
    }

    /**
     * Posts "account/checkauth" without parameters. The first loading view is dismissed before
     * branching, and a second one is shown for the payment. Code 200 sets rs_status to "1" so
     * later purchases skip this check. 401 sets it to "0" and goes to login. Any other code sets
     * it to "0" and shows the base class confirm dialog.
     */
    private void checkAuthAndBuy(final TBK_Bean.DataBean couponData) {
        showLoading(activity, getString(R.string.loading));
        ApiClient.request("account", "checkauth", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        userConfig.rs_status = "1";
                        showLoading(activity, getString(R.string.pay_ing));
                        buyCoupon(couponData);
                    } else if (jsonObject.getInt("code") == 401) {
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
     * Calls the base onLogoutConfirmed, then requests the authorisation URL from the server.
     */
    @Override
    public void onLogoutConfirmed() {
        super.onLogoutConfirmed();
        requestTbAuth();
    }

    /**
     * Posts "tbk/auth" with user_id. On 200 with a non-empty string in data, it opens
     * TB_ShouQuanActivity with that string as "url". 401 goes to login. The loading view is
     * dismissed after the try block, so it also closes when parsing fails.
     */
    private void requestTbAuth() {
        showLoading(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userConfig.uid);
        ApiClient.request("tbk", "auth", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (jsonObject.has("data")) {
                            String url = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(url)) {
                                showToast(getString(R.string.tb_power));
                                startActivity(new Intent(activity, TB_ShouQuanActivity.class).putExtra("url", url));
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401) {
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
     * The caller must have shown the loading view, because each response path dismisses it. A null
     * or empty quan_price or pict_url is replaced by an empty string before being added as a form
     * parameter.
     */
    private void buyCoupon(TBK_Bean.DataBean couponData) {
        String quan_price = couponData.getQuan_price();
        if (TextUtils.isEmpty(quan_price)) quan_price = "";
        String pict_url = couponData.getPict_url();
        if (TextUtils.isEmpty(pict_url)) pict_url = "";

        // The sign parameter is computed over "coupon,buy," plus the sign key; the key itself is
        // not sent. The request carries the user's token as a Bearer header.
        OkHttpUtils.post().url(ApiConfig.baseUrl + "coupon/buy")
                .addParams("gid", couponData.getNum_iid())
                .addParams("sign", SignUtil.sign("coupon,buy," + Configure.sign_key))
                .addParams("quanprice", quan_price)
                .addParams("gicon", pict_url)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
            }

            // Any exception here, including a body that is not JSON, shows the data error toast.
            // The loading indicator is still dismissed afterwards.
            public void handleResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if (dataObj.has("coupon_click_url")) {
                                String coupon_click_url = dataObj.getString("coupon_click_url");
                                // On success, a non-empty coupon_click_url is opened through
                                // UrlOpener. Nothing is shown if the URL is absent.
                                if (!TextUtils.isEmpty(coupon_click_url))
                                    UrlOpener.openUrl(coupon_click_url, activity);
                            }
                        }
                    } else if (code == 401) {
                        exitToLogin();
                    } else {
                        // A reply without "msg" throws here and ends in the data-error toast
                        // below.
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.data_error));
                }
                dismissLoading();
            }
        });
    }

    /**
     * 显示口令搜索
     */
    protected void showSearchDialog(final String search_code) {
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the default AlertDialog content. Confirm opens SearchActivity with the
        // clipboard text as "code".
        RelativeLayout mMessageDialogLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.act_sup_search, null);
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(mMessageDialogLayout);
        Button cancel = mMessageDialogLayout.findViewById(R.id.dialog_cancel);
        Button confirm = mMessageDialogLayout.findViewById(R.id.dialog_ok);
        cancel.setText("取消");
        confirm.setText("搜索");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchActivity.class).putExtra("code", search_code);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        TextView textView = mMessageDialogLayout.findViewById(R.id.dialog_text_about);
        textView.setText(search_code);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Creates the five pages in the order the tabs show them, then builds the tabs.
     */
    private void initFragments() {
        mainFragment = new Main_Fragment();
        New_MeuaFragment meuaFragment = new New_MeuaFragment();
        Empty_fragment videoFragment = new Empty_fragment();
        Material_NewstFragment nfFragment = new Material_NewstFragment();
        New_Mime_Fragment meFragment = new New_Mime_Fragment();

        fragments = new ArrayList<>();
        fragments.add(mainFragment);
        fragments.add(meuaFragment);
        fragments.add(videoFragment);
        fragments.add(nfFragment);
        fragments.add(meFragment);
        setupTabs();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled as a double press. The first press sets isClickLocked, shows a toast and
        // sends messageWhat to the base handler after two seconds. A press while the lock is still
        // set finishes the activity and ends the process. super is not called for back, so the
        // default back handling is skipped.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!isClickLocked) {
                isClickLocked = true;
                showToast("再按一次退出程序");
                Message message = new Message();
                message.what = messageWhat;
                handler.sendMessageDelayed(message, 2000);
            } else {
                finish();
                System.exit(0);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The title array must stay in the same order as fragments. Each custom tab view's parent gets
     * its index as a tag and tabClickListener, so a tap goes through that listener instead of the
     * default selection. The selected listener swaps icons and text colour. Tab 0 shows the strip;
     * the other tabs hide it and colour the window's status bar instead.
     */
    private void setupTabs() {
        if (fragments.size() > 0) {
            String[] tabTitles = {getString(R.string.home_page), getString(R.string.classify_page),
                    getString(R.string.goods_video), getString(R.string.material), getString(R.string.mine)};
            pagerAdapter = new Mainpage_Adapter(getSupportFragmentManager(), fragments, activity, tabTitles);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tabItem = tabLayout.getTabAt(i);
                if (tabItem != null) {
                    tabItem.setCustomView(pagerAdapter.getTabView(i));
                    if (tabItem.getCustomView() != null) {
                        View pView = (View) tabItem.getCustomView().getParent();
                        pView.setTag(i);
                        pView.setOnClickListener(tabClickListener);
                    }
                }
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                @SuppressLint("NewApi")
                public void onTabSelected(TabLayout.Tab tab) {
                    switch (tab.getPosition()) {
                        case 0:
                            statusBarView.setVisibility(View.VISIBLE);
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_home_pressed);
                            currentTab = 0;
                            // The strip is reset to red2 only when the last range event ended at
                            // 0. Otherwise it keeps the colour set by animateBackground.
                            if (selectedPosition == 0) {
                                statusBarView.setBackgroundResource(R.color.red2);
                            }
                            break;
                        case 1:
                            statusBarView.setVisibility(View.GONE);
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_classify_pressed);
                            resetStatusBar();
                            currentTab = 1;
                            break;
                        case 2:
                            statusBarView.setVisibility(View.GONE);
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_supersearch_pressed);
                            resetStatusBar();
                            currentTab = 2;
                            break;
                        case 3:
                            statusBarView.setVisibility(View.GONE);
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_brand_pressed);
                            resetStatusBar();
                            currentTab = 3;
                            break;
                        case 4:
                            statusBarView.setVisibility(View.GONE);
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_me_pressed);
                            resetStatusBar();
                            currentTab = 4;
                            break;
                    }
                    ((TextView) tab.getCustomView().findViewById(R.id.tabtext)).setTextColor(getResources().getColor(R.color.red2));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    switch (tab.getPosition()) {
                        case 0:
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_home_normal);
                            break;
                        case 1:
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_classify_normal);
                            break;
                        case 2:
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_supersearch_normal);
                            break;
                        case 3:
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_brand_normal);
                            break;
                        case 4:
                            tab.getCustomView().findViewById(R.id.tabicon).setBackgroundResource(R.mipmap.ic_me_normal);
                            break;
                    }
                    ((TextView) tab.getCustomView().findViewById(R.id.tabtext)).setTextColor(getResources().getColor(R.color.black));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (currentTabItem == null) currentTabItem = tabLayout.getTabAt(0);
            currentTabItem.select();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * The tag is the tab index set in setupTabs. Tapping tab 0 while it is already selected calls
     * mainFragment.refresh() instead of reselecting it. Tabs other than 0 and 2 are simply
     * selected.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            if (tag == 0) {
                if (tabLayout != null) {
                    if (tag == tabLayout.getSelectedTabPosition()) {
                        if (mainFragment != null) mainFragment.refresh();
                    } else {
                        currentTabItem = tabLayout.getTabAt(tag);
                        if (currentTabItem != null) {
                            currentTabItem.select();
                        }
                    }

                }
            } else {
                // the video tab opens its own screen instead of switching pages
                if (tag == 2) {
                    startActivityForResult(new Intent(activity, Video_Activity.class), 101);
                } else {
                    if (tabLayout != null) {
                        currentTabItem = tabLayout.getTabAt(tag);
                        if (currentTabItem != null) {
                            currentTabItem.select();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onRangeChanged(int from, int to) {
        selectedPosition = to;
        scrollPosition = from;
        animateBackground(statusBarView, scrollPosition, selectedPosition);
    }

    /**
     * Pages other than home hide the status bar view, so the window's own status bar takes the
     * red2 colour instead.
     */
    private void resetStatusBar() {
        applyStatusBarColor(R.color.red2);
    }

    private int versionCode;
    private String versionName;
    private String downloadDir;
    /**
     * The file name is fixed, so each download overwrites the previous file in the download
     * folder.
     */
    private String apkName = "txb.apk";
    private int downloadProgress;
    /**
     * Created with no Looper argument, so this handler is bound to the thread that builds the
     * activity, the main thread, and DownloadThread's messages run there. Message 1 copies
     * downloadProgress to the bar, and message 2 starts installApk.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressBar.setProgress(downloadProgress);
                    break;
                case 2:
                    installApk();
                    break;
            }
        }
    };

    /**
     * Runs only when external storage is mounted. It streams downloadUrl into <external
     * storage>/download/txb.apk in 1024-byte chunks. Every read posts a progress message, and end
     * of stream posts the install message and stops the loop.
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            try {
                String sdCard = Environment.MEDIA_MOUNTED;
                String state = Environment.getExternalStorageState();
                if (state.equals(sdCard)) {
                    String rootPath = Environment.getExternalStorageDirectory() + "/";
                    downloadDir = rootPath + "download";
                    URL url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();

                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File downDir = new File(downloadDir);
                    if (!downDir.exists()) {
                        downDir.mkdir();
                    }

                    File apkFile = new File(downloadDir, apkName);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buffer = new byte[1024];

                    while (true) {
                        int numRead = is.read(buffer);
                        count += numRead;
                        // Percentage of the reported content length. For example, 512000 of
                        // 2048000 bytes gives 0.25 × 100 = 25.
                        int progress = (int) (((float) count / length) * 100);
                        downloadProgress = progress;
                        Main_Page_Activity.this.progressHandler.sendEmptyMessage(1);
                        if (numRead <= 0) {
                            Main_Page_Activity.this.progressHandler.sendEmptyMessage(2);
                            break;
                        }
                        fos.write(buffer, 0, numRead);
                        // Reading continues only while downloadUrl is non-empty; clearing it ends
                        // the loop after the current chunk.
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            continue;
                        } else {
                            break;
                        }
                    }

                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The progress dialog is dismissed whether the download finished, failed or was
            // skipped because storage was not mounted.
            if (updateDialog != null) updateDialog.dismiss();
        }
    }

    private void startDownload() {
        new DownloadThread().start();
    }

    /**
     * A missing file returns without any message. A file that fails the signature check is deleted
     * and reported. Below API 24 a file URI is used with NEW_TASK. From 24 a FileProvider URI
     * under the package name plus ".fileprovider" is used with a read grant and
     * ACTION_INSTALL_PACKAGE. Any exception shows the update error toast.
     */
    private void installApk() {
        try {
            File apkFile = new File(downloadDir, apkName);
            if (!apkFile.exists()) {
                return;
            }
            if (!matchesOwnSignature(apkFile)) {
                apkFile.delete();
                showToast(getString(R.string.err_up));
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT < 24) {
                uri = Uri.fromFile(apkFile);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                uri = FileProvider.getUriForFile(activity, getApplication().getPackageName() + ".fileprovider", apkFile);
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            showToast(getString(R.string.err_up));
        }
    }

    /**
     * The archive must declare this app's package name and carry at least one signature.
     * Arrays.equals then compares both signature arrays element by element in order. An archive
     * with another package name returns false before signatures are compared.
     */
    private boolean matchesOwnSignature(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) return false;
        try {
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && ownInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, ownInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The update check runs only when a version code was derived in initViews. The logo is decoded
     * from resources and saved once per run.
     */
    public class StartupTask implements Runnable {
        @Override
        public void run() {
            if (versionCode > 0) checkUpdate();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
            // The logo bitmap is saved once per start-up as the lock screen's LockLogo.jpg, and its
            // path is kept in MyApp.logo.
            if (bitmap != null) MyApp.logo = ImageSaver.saveBitmap(activity, bitmap, "LockLogo");
        }
    }
}
