/*
 * Loads the page named by the intent's "url" extra into a WebView with JavaScript enabled. Setting
 * a plain WebViewClient keeps link navigation inside this WebView rather than handing it to
 * another app. Back closes the screen.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;

/**
 * Shows the article page given as extra "url". Extra "title_code" picks the title: 1 is the
 * beginner's course (新手教程).
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        // With no extra the default 0 applies, and any value other than 1 keeps the title text
        // from the layout.
        if (getIntent().getIntExtra("title_code", 0) == 1) {
            titleText.setText(getString(R.string.xsjc));
        }
        webView = findView(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        // The URL from the extra is passed as given; it is not checked here.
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
