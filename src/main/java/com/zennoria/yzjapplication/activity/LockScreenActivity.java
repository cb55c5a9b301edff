package com.zennoria.yzjapplication.activity;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;

/**
 * Opened by LockScreenCallbacks when the app comes back after more than 60 s in the background.
 * It shows the saved LockLogo.jpg from the path that LockScreenCallbacks checks; a tap closes it.
 */
public class LockScreenActivity extends BaseActivity {

    private ImageView logoImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected void initViews() {
        logoImage = findView(R.id.img_lock_logo);
        logoImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        logoImage.setImageBitmap(BitmapFactory.decodeFile(getExternalFilesDir(null) + "/LockLogo.jpg"));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_lock_logo:
                finish();
                break;
        }
    }
}
