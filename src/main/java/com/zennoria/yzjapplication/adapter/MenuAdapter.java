/*
 * Binds a fixed menu of names and icon resources into the item_menu cell. The names become the
 * adapter's items, and each cell takes its icon from the array entry at the same position.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;

import java.util.Arrays;

/**
 * Menu grid cells: names and icons are matched by index.
 */
public class MenuAdapter extends BaseListAdapter<String> {

    private int[] icons;

    public MenuAdapter(Context context, String[] names, int[] icons) {
        super();
        this.context = context;
        // Arrays.asList wraps the names array as a fixed-size list, so items cannot grow or shrink
        // later.
        this.items = Arrays.asList(names);
        this.icons = icons;
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        // icons is indexed by the cell position, so it needs at least as many entries as names.
        holder.findViewTyped(R.id.img_menu, ImageView.class).setImageResource(icons[position]);
        holder.findViewTyped(R.id.tx_menu, TextView.class).setText(items.get(position));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_menu;
    }
}
