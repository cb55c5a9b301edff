/*
 * Screen that picks an article by the "type_code" extra and loads the server page for it in a
 * WebView, titling the bar to match. The code is turned into an index into two parallel arrays,
 * one holding the page type and one the title string. The back arrow closes the screen.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiConfig;

/**
 * Article screen, opened with extra "type_code": 1 新手教程, 2 帮助中心 (the default), 3 关于我们,
 * the server's detail/article pages.
 */
public class All_Works_Activity extends BaseActivity {

    /**
     * TYPES and TITLES must keep the same order, because one index selects both the page type and
     * its title.
     */
    private static final String[] TYPES = {"course", "help", "about"};
    private static final int[] TITLES = {R.string.xsjc, R.string.bzzx, R.string.gywm};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_works;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        // Codes 1 to 3 map to indexes 0 to 2. With no extra the default 2 gives index 1, which is
        // "help" with the bzzx title. A code outside 1 to 3 indexes past both arrays.
        int index = getIntent().getIntExtra("type_code", 2) - 1;
        TextView titleText = findView(R.id.tx_title);
        titleText.setText(TITLES[index]);
        WebView webView = findView(R.id.web_view);
        // A plain WebViewClient makes tapped links load in this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // For type_code 3 this loads baseUrl + "detail/article?type=about".
        webView.loadUrl(ApiConfig.baseUrl + "detail/article?type=" + TYPES[index]);
    }

    @Override
    protected void initData() {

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
