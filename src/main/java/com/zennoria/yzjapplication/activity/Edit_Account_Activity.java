package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;

/**
 * Pay account screen, started from the withdrawal screens with request code 1.
 */
public class Edit_Account_Activity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_account;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("提现账户");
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
