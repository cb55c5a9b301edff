/*
 * In-app browser that loads the "url" extra in a WebView with JavaScript on. Its WebViewClient
 * intercepts links to webUrl + "detail/tb" that carry a gid. Such a link triggers a signed
 * goods/tbgoodsdetail request, and a code-200 reply is converted into a CommodyList.DataBean and
 * returned to the caller with result code 2. All other links load inside the WebView itself.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * Shows the page given as extra "url" (the shop pages of the goods detail screens) inside the
 * app. A tapped link to a Taobao goods page (webUrl + "detail/tb?gid=..") fetches that good and
 * hands it back as "goodsBean" with result code 2, which Goods_DetailActivity then shows.
 */
public class New_WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_webview;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("店铺");
        webView = findView(R.id.web_view);
        // JavaScript is switched on so that script-driven pages work in the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView, not in an outside browser; a goods link goes back instead.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // gid is null when the URL has no such query parameter.
                String gid = Uri.parse(url).getQueryParameter("gid");
                // Both conditions are needed. For example, webUrl + "detail/tb?gid=123" calls
                // returnGoods("123"), while the same path without a gid loads normally.
                if (url.startsWith(ApiConfig.webUrl + "detail/tb") && gid != null) {
                    returnGoods(gid);
                    // Returning true stops the WebView from loading the goods page. Returning
                    // false below lets it load any other URL itself.
                    return true;
                }
                return false;
            }
        });
    }

    private void returnGoods(String gid) {
        // The request is built here directly, not through ApiClient. The sign covers
        // "goods,tbgoodsdetail," followed by sign_key, and the saved token is sent as a Bearer
        // header.
        OkHttpUtils.post().url(ApiConfig.baseUrl + "goods/tbgoodsdetail")
                .addParams("sign", SignUtil.sign("goods,tbgoodsdetail," + Configure.sign_key))
                .addParams("id", gid)
                .addParams("type", "1")
                .addHeader("Authorization", "Bearer " + UserConfig.instance().token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        // The reply's data object is converted by Gson into the same bean type
                        // that the goods screens pass around.
                        CommodyList.DataBean goods = gson.fromJson(json.getJSONObject("data").toString(), CommodyList.DataBean.class);
                        // Result code 2 with the bean as "goodsBean" is how the caller recognises
                        // a returned good. Closing with the back arrow returns no such result.
                        setResult(2, new Intent().putExtra("goodsBean", goods));
                        finish();
                    } else {
                        // A refusal keeps the page open and shows the server's msg.
                        showToast(json.getString("msg"));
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

    @Override
    protected void initData() {
        // The "url" extra is loaded once the views exist, because the interception client has to
        // be set up first.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListeners() {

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
