/*
 * Support screen that shows the hotline stored in UserConfig. A tap on the number opens the phone
 * dialer with it already entered.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;

/**
 * 在线客服: shows the hotline that account/my stored in UserConfig; a tap opens the dialer with it.
 */
public class KeFu_Activity extends BaseActivity {

    private TextView hotlineText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kefu;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("在线客服");
        hotlineText = findView(R.id.tx_hotline);
        // The number is whatever UserConfig holds when the screen is built. An empty hotline shows
        // a blank label.
        hotlineText.setText(UserConfig.instance().hotline);
        hotlineText.setOnClickListener(this);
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
            case R.id.tx_hotline:
                // The hotline is read again at tap time. ACTION_DIAL only fills in the dialer and
                // places no call, so the user still confirms.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserConfig.instance().hotline)));
                break;
        }
    }
}
