/*
 * Shows a two-tab pager of order lists, titled as either fans' orders or the user's own orders,
 * with an optional selector row for the order source. The "index" and "isFans_order" Intent extras
 * choose the start index passed to the first tab and the title; the fans flag is also written to
 * the shared UserConfig singleton. Whenever the selector text changes, a watcher maps it to an
 * order type "1", "2" or "3" and sends it as an "ORDER_UPDATE" broadcast to any receiver
 * registered for that action.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.sign.UrlOpener;
import com.zennoria.yzjapplication.fragment.Mine_ListOrder;
import com.zennoria.yzjapplication.fragment.My_ListOrder;

import java.util.ArrayList;
import java.util.List;

public class New_OrderListActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout selectLayout;
    private TextView selectedText;
    private List<String> titles = new ArrayList<>();
    private Material_PagerAdapter pagerAdapter;
    private boolean isFansOrder;
    /**
     * Starts at "1", the type that goes with the first string resource checked in the watcher.
     */
    private String orderType = "1";

    @Override
    protected int getLayoutId() {
        return R.layout.new_orderlist;
    }

    @Override
    protected void initViews() {
        findView(R.id.back_btn).setOnClickListener(this);
        tabLayout = findView(R.id.tabs_lay);
        viewPager = findView(R.id.view_pager);

        TextView tx_name = findView(R.id.tx_name);
        selectLayout = findView(R.id.lin_sel);
        selectLayout.setOnClickListener(this);
        // The selector row appears only when at least one of the two ApiConfig flags is non-zero.
        if(ApiConfig.firstSourceFlag ==0 && ApiConfig.secondSourceFlag==0){
            selectLayout.setVisibility(View.GONE);
        }else {
            selectLayout.setVisibility(View.VISIBLE);
        }
        selectedText = findView(R.id.tx_txt);
        selectedText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The new text is compared with three string resources in turn. Text that matches
                // none leaves orderType unchanged, and that earlier value is still broadcast
                // below.
                String currentText = s.toString();
                if(!TextUtils.isEmpty(currentText)){
                    if(currentText.equals(getString(R.string.tb_list))){
                        orderType = "1";
                    } else if(currentText.equals(getString(R.string.jind_list))){
                        orderType = "2";
                    } else if(currentText.equals(getString(R.string.pindd_list))){
                        orderType = "3";
                    }
                    // Empty text sends nothing, because the broadcast sits inside the non-empty
                    // check.
                    broadcastOrderType(orderType);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        int index = getIntent().getIntExtra("index", 0);
        isFansOrder = getIntent().getBooleanExtra("isFans_order", false);
        // Written to the shared singleton so code outside this activity can read which list mode
        // is open.
        UserConfig.instance().isFans_order = isFansOrder;
        if (isFansOrder) {
            tx_name.setText(getString(R.string.fans_order));
        } else {
            tx_name.setText(getString(R.string.my_order));
        }
        setupFragments(index);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Sends an implicit broadcast with action "ORDER_UPDATE" and the type under "order_type"; it
     * reaches only receivers registered for that action.
     */
    private void broadcastOrderType(String orderType){
        Intent intent = new Intent();
        intent.setAction("ORDER_UPDATE");
        intent.putExtra("order_type", orderType);
        sendBroadcast(intent);
    }

    /**
     * Appends two titles to the titles field and builds two fragments with "time" 0 and 1. Only
     * the first fragment also receives the Intent's start index.
     */
    private void setupFragments(int index) {
        titles.add(getString(R.string.by_order));
        titles.add(getString(R.string.sy_order));
        List<Fragment> fragments = new ArrayList<>();
        My_ListOrder my_listOrder = new My_ListOrder();
        Bundle myArgs = new Bundle();
        myArgs.putInt("time", 0);
        myArgs.putInt("index", index);
        my_listOrder.setArguments(myArgs);

        Mine_ListOrder mine_listOrder = new Mine_ListOrder();
        Bundle mineArgs = new Bundle();
        mineArgs.putInt("time", 1);
        mine_listOrder.setArguments(mineArgs);
        fragments.add(my_listOrder);
        fragments.add(mine_listOrder);
        setupPager(titles, fragments);
    }

    /*
     * ^^ - ViewTabLayout 设置集合 ^^ - * */
    private void setupPager(List<String> titles, List<Fragment> fragments) {
        // The adapter is built on the first call only. Later calls just notify it, relying on it
        // holding the same title and fragment lists.
        if (pagerAdapter == null) {
            pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), titles, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Creates the tabs from the pager adapter's page titles, so the titles must already be in
        // place in the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.lin_sel:
                // The popup is given the row's width and the selector TextView; any change it
                // makes to that text runs the watcher above and so sends a broadcast.
                UrlOpener.showSelectPopup(activity, selectLayout.getWidth(), selectLayout, selectedText);
                break;
        }
    }
}
