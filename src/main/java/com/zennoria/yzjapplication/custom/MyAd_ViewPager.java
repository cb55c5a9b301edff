package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The banner pager of the detail screens. It reports a finger going down and coming up, so the
 * screen pauses the automatic page change while the user holds the banner.
 */
public class MyAd_ViewPager extends ViewPager {

    public interface ViewPagerTouchListener {
        void onViewPagerTouch(boolean isTouching);
    }

    private ViewPagerTouchListener touchListener;

    public MyAd_ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerTouchListener(ViewPagerTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchListener.onViewPagerTouch(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchListener.onViewPagerTouch(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
