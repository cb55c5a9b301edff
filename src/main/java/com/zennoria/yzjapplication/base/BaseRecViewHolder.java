package com.zennoria.yzjapplication.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the holders that BaseRecAdapter creates.
 */
public class BaseRecViewHolder extends RecyclerView.ViewHolder {

    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
