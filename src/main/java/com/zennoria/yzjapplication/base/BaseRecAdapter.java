/*
 * RecyclerView adapter base. onCreateViewHolder goes through createHolder, which takes the context
 * from the parent, gets a holder from newViewHolder and wires the item click and long-click
 * listeners to it. onBindViewHolder takes the item at the position and passes it to bindData. The
 * list passed to the constructor is stored as is.
 */
package com.zennoria.yzjapplication.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter {

    private List<T> items;
    public Context context;

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Read when each holder is created, so a listener set after a holder exists is not attached to
     * that holder's view. Replacing one non-null listener with another does take effect, because
     * clicks look the listener up at click time.
     */
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public OnItemLongClickListener getItemLongClickListener() {
        return itemLongClickListener;
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public BaseRecAdapter(List<T> items) {
        this.items = items;
    }

    public abstract K newViewHolder();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast; holders made by onCreateViewHolder come from newViewHolder, so they are
        // of type K.
        bindHolder((K) holder, position);
    }

    public K createHolder(ViewGroup parent, int viewType) {
        // Taken from the parent, so inflate has no context until the first holder has been
        // created.
        this.context = parent.getContext();
        // context is set just above, so newViewHolder may call inflate.
        K holder = newViewHolder();
        setupItemListeners(holder);
        return holder;
    }

    //给holder赋值
    public void bindHolder(K holder, int position) {
        // RecyclerView passes only positions below getItemCount, so items is non-null whenever a
        // row is bound.
        T item = items.get(position);
        bindData(holder, item, position);
    }

    //赋值的抽象方法
    public abstract void bindData(K holder, T item, int position);

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public View inflate(int layout_id) {
        // With a null root the inflated view has no layout params; setupItemListeners later gives
        // it MATCH_PARENT width and WRAP_CONTENT height.
        return LayoutInflater.from(context).inflate(layout_id, null);
    }

    /***
     * 添加设置item点击监听事件
     * @param holder
     */
    private void setupItemListeners(final K holder) {
        if (holder == null) {
            return;
        }
        View itemView = holder.itemView;
        if (itemView == null) {
            return;
        }
        // Overwrites any layout params the holder's view already had, so every row fills the
        // width.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getItemClickListener() != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the position reflects the row's
                    // current place after earlier inserts or removals.
                    getItemClickListener().onItemClick(BaseRecAdapter.this,
                            v, holder.getLayoutPosition());
                }
            });
        }
        if (getItemLongClickListener() != null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener's return value decides whether the long click is consumed.
                    return getItemLongClickListener().onItemLongClick(BaseRecAdapter.this,
                            v, holder.getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseRecAdapter baseAdapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseRecAdapter baseAdapter, View view, int position);
    }
}
