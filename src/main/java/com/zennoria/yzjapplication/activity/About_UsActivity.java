/*
 * Screen that shows the app name and the version name of the installed package, prefixed with "V",
 * so a versionName of 1.0 reads "V1.0". The back arrow registers this activity as its click
 * listener, and viewClick closes the screen on that id.
 */
package com.zennoria.yzjapplication.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;

/**
 * 关于我们: shows the app name and the installed version name.
 */
public class About_UsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText(getString(R.string.gywm));
        TextView appNameText = findView(R.id.tx_app_name);
        appNameText.setText(getString(R.string.app_name));
        TextView versionText = findView(R.id.tx_version);
        // The version is read from the package manager at view setup, so it always matches the
        // installed build.
        try {
            versionText.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo declares the checked NameNotFoundException; if it is thrown, the
            // version label stays blank.
            versionText.setText("");
        }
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
