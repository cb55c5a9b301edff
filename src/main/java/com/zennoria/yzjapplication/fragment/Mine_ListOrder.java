package com.zennoria.yzjapplication.fragment;

import android.view.View;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;

/**
 * Second tab of New_OrderListActivity, created with argument "time" (1).
 */
public class Mine_ListOrder extends BaseLazyFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_list_order;
    }

    @Override
    protected void initRootView(View view) {

    }
}
