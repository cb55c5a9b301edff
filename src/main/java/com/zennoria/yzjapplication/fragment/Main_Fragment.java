package com.zennoria.yzjapplication.fragment;

import android.view.View;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;

/**
 * Home page, the first tab of Main_Page_Activity.
 */
public class Main_Fragment extends BaseLazyFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initRootView(View view) {

    }

    /**
     * Called by Main_Page_Activity when the already selected home tab is tapped again.
     */
    public void refresh() {

    }
}
