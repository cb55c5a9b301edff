package com.zennoria.yzjapplication.fragment;

/**
 * Second tab of New_OrderListActivity, created with argument "time" (1) and no "index", so it
 * lists last month's orders of every status, as My_ListOrder does.
 */
public class Mine_ListOrder extends My_ListOrder {
}
