package com.zennoria.yzjapplication.fragment;

import android.view.View;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;

/**
 * First tab of New_OrderListActivity, created with arguments "time" (0) and "index".
 */
public class My_ListOrder extends BaseLazyFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_list_order;
    }

    @Override
    protected void initRootView(View view) {

    }
}
