/*
 * Fills six views once, in initViews, from the UserConfig singleton: the avatar through
 * ImageLoader and five labelled text lines. Nothing is requested from the server, and nothing
 * refreshes while the screen is open. Values changed elsewhere show only when the screen is opened
 * again.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

/**
 * Profile details screen, opened from the settings: the signed-in user's details as UserConfig
 * holds them, read-only.
 */
public class UserMsgActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_msg;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("个人信息");
        UserConfig user = UserConfig.instance();
        // The icon value is passed to ImageLoader as stored in UserConfig.
        ImageLoader.loadImage(this, user.icon, findView(R.id.img_user_icon));
        ((TextView) findView(R.id.tx_user_nickname)).setText("昵称：" + user.nickname);
        ((TextView) findView(R.id.tx_user_phone)).setText("手机号：" + user.phone);
        ((TextView) findView(R.id.tx_user_invite)).setText("邀请码：" + user.invite_code);
        ((TextView) findView(R.id.tx_user_level)).setText("会员等级：" + user.level_id);
        ((TextView) findView(R.id.tx_user_wx)).setText("微信号：" + user.wx_num);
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
