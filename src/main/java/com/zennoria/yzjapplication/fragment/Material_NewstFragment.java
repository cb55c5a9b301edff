package com.zennoria.yzjapplication.fragment;

import android.view.View;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;

/**
 * Material page, the fourth tab of Main_Page_Activity.
 */
public class Material_NewstFragment extends BaseLazyFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material_newst;
    }

    @Override
    protected void initRootView(View view) {

    }
}
