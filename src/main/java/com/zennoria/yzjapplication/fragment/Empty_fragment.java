package com.zennoria.yzjapplication.fragment;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseFragment;

/**
 * Empty page at tab 2 of Main_Page_Activity; tapping that tab opens Video_Activity instead.
 */
public class Empty_fragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_empty;
    }
}
