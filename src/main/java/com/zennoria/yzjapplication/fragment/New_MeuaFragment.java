package com.zennoria.yzjapplication.fragment;

import android.view.View;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;

/**
 * Classify page, the second tab of Main_Page_Activity.
 */
public class New_MeuaFragment extends BaseLazyFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_meua;
    }

    @Override
    protected void initRootView(View view) {

    }
}
