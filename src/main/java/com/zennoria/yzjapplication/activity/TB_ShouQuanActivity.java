/*
 * Shows a product link from the "url" intent extra in a WebView, then runs the Alibc trade SDK
 * flow on top of it. Control runs from onCreate to initWebView, then to the asynchronous SDK init,
 * then to a login started 500 ms after init succeeds, then to openTaobaoPage and showTradePage.
 * The loading dialog is shown before login and hidden in both login callbacks. Both trade outcomes
 * close the activity 600 ms later. ShouQuanWebViewClient keeps navigation inside the WebView,
 * sends links ending in ".apk" to an outside ACTION_VIEW intent and cancels loads that hit
 * certificate errors.
 */
package com.zennoria.yzjapplication.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.custom.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class TB_ShouQuanActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Explicit reference to this instance, so anonymous callbacks can pass it where a Context or
     * Activity is needed.
     */
    private TB_ShouQuanActivity activity;
    /**
     * Created on the main thread in onCreate, so the delayed login and finish calls posted to it
     * run on that thread.
     */
    private Handler mHandler;
    private WebView webView;
    private LoadingDialog loadingDialog;
    /**
     * Read once in onCreate and checked again with isWebUrl in openTaobaoPage before the SDK gets
     * it.
     */
    private String url;//商品链接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mHandler = new Handler();
        url = getIntent().getStringExtra("url");
        // The layout must be set before initWebView, which looks up R.id.web and R.id.back_btn in
        // it.
        setContentView(R.layout.tb_sq);
        //初始化webview
        initWebView();
    }


    protected void initWebView() {
        webView = this.findViewById(R.id.web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);
        // The layout algorithm, wide viewport, overview mode and built-in zoom set here are set
        // again below through webView.getSettings(). The later calls win, so the result is
        // SINGLE_COLUMN with built-in zoom controls off.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);// 保存表单数据
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);        //开启 DOM storage API 功能
        webSettings.setAllowFileAccess(true);    //允许访问文件
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        String base_url = getIntent().getStringExtra("url");
        // Only http or https links are loaded. An absent, empty or other-scheme extra leaves the
        // WebView blank, but the SDK init below still runs.
        if (isWebUrl(base_url)) {
            webView.loadUrl(base_url);
        }
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new ShouQuanWebViewClient());
        // 使网页图片能够放大缩小
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置是否允许混合加载
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, a page may not pull in plain-http subresources.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //点击返回
        ImageView backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        try {
            // Init is asynchronous, and the rest of the flow only continues from its success
            // callback.
            AlibcTradeSDK.asyncInit(getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    showLoading(activity, getString(R.string.loading));
                    // Runs after the loading dialog is shown, so the login callbacks are what
                    // dismiss it.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            login();
                        }
                    }, 500);
                }
                @Override
                public void onFailure(int i, String s) {
                    // Failure only shows a toast. The dialog is never shown on this path, so
                    // nothing needs hiding.
                    showToast(getString(R.string.lost));
                }
            });
        }catch (Exception e){
            e.toString();
        }

    }

    /**
     * Opens the SDK login UI. On success it hides the dialog and moves on to the trade page. On
     * failure it shows a long toast and hides the dialog, leaving the activity on whatever
     * initWebView loaded.
     */
    public void login() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult) {
                //登录成功
                Log.i("ssssssss", "获取淘宝用户信息");
                hideLoading();
                openTaobaoPage();
            }

            @Override
            public void onFailure(int code, String msg) {
                //登录失败
                Toast.makeText(activity, "登录失败 ", Toast.LENGTH_LONG).show();
                hideLoading();
            }
        });
    }

    /**
     * Reuses isWebUrl so that a missing or non-web link skips the trade page entirely.
     */
    private void openTaobaoPage(){
        if (isWebUrl(url)) {
            showTradePage(activity, webView, null, null, url);
        }
    }

    private static boolean isWebUrl(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        String scheme = Uri.parse(link).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    /**
     * Wraps the link in an AlibcPage and shows it in H5 mode inside the given WebView, together
     * with two extra parameters. Whichever way the trade ends, the activity finishes 600 ms later.
     */
    public void showTradePage(Activity activity, WebView webView,
                              WebViewClient webViewClient, WebChromeClient webChromeClient,
                              String url) {
        AlibcPage alibcPage = new AlibcPage(url);
        //配置
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        Map<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");
        AlibcTrade.show(activity, webView, webViewClient, webChromeClient, alibcPage, alibcShowParams,
                null, exParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                        //交易成功
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 600);

                    }

                    @Override
                    public void onFailure(int i, String s) {
                        //交易失败
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 600);

                    }
                });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }


    /**
     * Creates the dialog only on the first call, with that call's message. Later calls reuse the
     * same dialog, so their msg argument has no effect.
     */
    public void showLoading(Context context, String msg) {
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(context, msg);
        }
        loadingDialog.show();
    }

    /**
     * Returns true only when a dialog existed, was showing and has now been dismissed. It returns
     * false if the dialog was never created or is already hidden.
     */
    public Boolean hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            return true;
        }
        return false;
    }

    protected void showToast(CharSequence msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public class ShouQuanWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.endsWith(".apk")) {// 点击的是下载链接
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                view.loadUrl(url);
                return false;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            // Any URL not starting with "http" is swallowed by returning true. The prefix check
            // also admits "https".
            if (!request.getUrl().toString().startsWith("http")){
                //如果链接不是以http打头则不打开这个链接
                return true;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The request is loaded explicitly and true is returned, so the WebView does not
                // also navigate on its own.
                webView.loadUrl(request.getUrl().toString());
            } else {
                webView.loadUrl(request.toString());
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Uses the outer webView field rather than the view argument to switch to a hardware
            // layer after each page.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            }
        }

        /**
         * 证书校验失败时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load, so the page is not shown.
            handler.cancel();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            //是否主框架
            if (request.isForMainFrame()) {
            }
        }
    }


}
