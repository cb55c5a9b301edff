package com.zennoria.yzjapplication.fragment;

import android.view.View;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseLazyFragment;

/**
 * First page of My_OrderListActivity: all orders.
 */
public class All_OrderList_Fragment extends BaseLazyFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_orderlist;
    }

    @Override
    protected void initRootView(View view) {

    }
}
