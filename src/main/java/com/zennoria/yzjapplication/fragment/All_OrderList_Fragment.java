package com.zennoria.yzjapplication.fragment;

/**
 * First page of My_OrderListActivity: the orders of every source (type "0"), paged as
 * Part_OrderList_Fragment pages its own.
 */
public class All_OrderList_Fragment extends Part_OrderList_Fragment {

    public All_OrderList_Fragment() {
        type = "0";
    }
}
