/*
 * Shows a list of picture URLs as ImageView pages, each loaded through ImageLoader. With two or
 * more pictures, positions repeat the list forever, so the carousel can keep scrolling in both
 * directions.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * Endless picture carousel: with more than one picture the page count is unbounded and a
 * position shows picture position % size, matching the callers' dot indicators.
 */
public class PicPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> pics;

    public PicPagerAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        if (pics == null) {
            return 0;
        }
        // With 3 pictures the count is Integer.MAX_VALUE and position 7 shows picture 7 % 3 = 1.
        // With a single picture the count stays 1, so the pager cannot scroll.
        return pics.size() > 1 ? Integer.MAX_VALUE : pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own ImageView, so the view and the object are compared by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(context, pics.get(position % pics.size()), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is removed from the container here because instantiateItem added it there.
        container.removeView((View) object);
    }
}
