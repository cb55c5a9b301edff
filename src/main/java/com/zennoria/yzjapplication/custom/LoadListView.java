package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zennoria.yzjapplication.R;

/**
 * A ListView that asks for the next page: when the list comes to rest with its last row shown,
 * it shows the loading footer and calls OnLoadMoreListener.onLoadMore once; loadComplete() hides
 * the footer and allows the next call.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View footerContent;
    private OnLoadMoreListener loadMoreListener;
    private int lastVisibleItem;
    private int totalItemCount;
    private boolean isLoading;

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.view_load_footer, null);
        footerContent = footer.findViewById(R.id.load_footer_layout);
        footerContent.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setInterface(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void loadComplete() {
        isLoading = false;
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && totalItemCount > 0 && lastVisibleItem == totalItemCount
                && !isLoading && loadMoreListener != null) {
            isLoading = true;
            footerContent.setVisibility(View.VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }
}
