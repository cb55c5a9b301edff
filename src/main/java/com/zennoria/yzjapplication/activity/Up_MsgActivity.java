/*
 * Requests upgrade/msg once when the screen opens. On code 200 it binds the reply's info list and
 * rule list to two ListViews with new adapters. Other codes and failures are ignored and leave
 * both lists empty. Back is the only control.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.UpMsgAdapter;
import com.zennoria.yzjapplication.adapter.UpMsgInfoAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Up_MsgBean;
import com.zennoria.yzjapplication.net.ApiClient;

import okhttp3.Call;

/**
 * Upgrade guide screen: the benefits and the numbered rules from upgrade/msg.
 */
public class Up_MsgActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_up_msg;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("升级攻略");
    }

    @Override
    protected void initData() {
        ApiClient.request("upgrade", "msg", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Up_MsgBean bean = gson.fromJson(response, Up_MsgBean.class);
                    if (bean.getCode() == 200) {
                        ((ListView) findView(R.id.lv_info)).setAdapter(new UpMsgInfoAdapter(activity, bean.getData().getInfo()));
                        ((ListView) findView(R.id.lv_msg)).setAdapter(new UpMsgAdapter(activity, bean.getData().getList()));
                    }
                } catch (Exception e) {
                    // A parse error or missing data is caught and only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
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
