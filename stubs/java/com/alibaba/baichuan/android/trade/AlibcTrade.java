/*
 * Stand-in for the Alibaba Baichuan trade and login SDK (com.alibaba.baichuan), which no registry
 * serves and which is a sign-in and trade service: a trade page is the page's URL, with the extra
 * parameters added to its query, loaded into the given WebView. The page counts as done once it
 * has loaded in full; a page without a URL fails.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

import java.util.Map;

public class AlibcTrade {
    private static final int ERROR_NO_URL = 1;

    /**
     * A null client keeps the one the WebView has. The progress reaching 100 reports success once;
     * a given chrome client still hears the progress.
     */
    public static void show(Activity activity, WebView webView, WebViewClient webViewClient,
                            final WebChromeClient webChromeClient, AlibcPage page,
                            AlibcShowParams showParams, Object params,
                            Map<String, String> exParams, final AlibcTradeCallback callback) {
        if (page == null || TextUtils.isEmpty(page.getUrl())) {
            callback.onFailure(ERROR_NO_URL, "no page url");
            return;
        }
        Uri.Builder builder = Uri.parse(page.getUrl()).buildUpon();
        if (exParams != null) {
            for (Map.Entry<String, String> entry : exParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        if (webViewClient != null) webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            private boolean reported;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (webChromeClient != null) webChromeClient.onProgressChanged(view, newProgress);
                if (newProgress == 100 && !reported) {
                    reported = true;
                    callback.onTradeSuccess(new AlibcTradeResult());
                }
            }
        });
        webView.loadUrl(builder.build().toString());
    }
}
