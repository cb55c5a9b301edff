/*
 * Turns the two gestures of a single-page ViewPager inside a SwipeRefreshLayout into broadcasts
 * that other screens act on. Both callbacks read the visible page through currentPage: the refresh
 * check asks whether that page can still scroll up, and a view-tree scroll listener asks whether
 * it has reached its bottom. A refresh only hides the spinner and broadcasts; the actual reloading
 * and paging happen in the receivers.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Material page, the fourth tab of Main_Page_Activity: Material_tag1 in a pager. Pulling down
 * sends "All_Update" (reload), reaching the bottom of the page sends the page's index ("0" for
 * Material_tag1: next page).
 */
public class Material_NewstFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material_newst;
    }

    @Override
    protected void initRootView(View view) {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.material));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Material_tag1());
        viewPager = view.findViewById(R.id.view_pager);
        pagerAdapter = new Material_PagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        // By default the layout checks its direct child, the ViewPager, which does not scroll
        // vertically. This checks the visible page instead, so a pull starts a refresh only when
        // that page is already at its top. A page whose view is not created yet counts as being at
        // the top.
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                View page = currentPage();
                return page != null && page.canScrollVertically(-1);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        viewPager.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // the window's other tabs scroll too: only this tab's page at its bottom counts
                View page = currentPage();
                // The getScrollY() > 0 test leaves out a page that was never scrolled: a short
                // page that cannot scroll also fails canScrollVertically(1), and without this test
                // it would send a next-page request at once. The listener fires on every scroll
                // change, so one fling that ends at the bottom can send several broadcasts.
                if (getUserVisibleHint() && page != null && page.getScrollY() > 0 && !page.canScrollVertically(1)) {
                    // With one page, getCurrentItem() is always 0, so the action is "0".
                    getActivity().sendBroadcast(new Intent(String.valueOf(viewPager.getCurrentItem())));
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared at once, because the reload runs in the receivers of the
        // broadcast and nothing reports back here.
        refreshLayout.setRefreshing(false);
        getActivity().sendBroadcast(new Intent("All_Update"));
    }

    /**
     * getView() is null until the page's view exists, and both callers treat that as having no
     * page.
     */
    private View currentPage() {
        return pagerAdapter.getItem(viewPager.getCurrentItem()).getView();
    }
}
