/*
 * Builds task rows whose text depends on the task type (fans, order, commission or price), a
 * required amount need, the progress finish and a status. bindView picks the icon and strings,
 * shows the remaining amount as need minus the truncated progress, and sets up the finish button.
 * For an open task the row position is stored as the button's tag. onClick passes that position to
 * the listener registered with setClickListener. setData swaps the list without notifying.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.ViewHolder;
import com.zennoria.yzjapplication.bean.Up_Bean;

import java.util.List;

public class UpTaskAdapter extends BaseListAdapter<Up_Bean.DataBean.ListBean> implements View.OnClickListener {

    /**
     * Set through setClickListener; while it is null, button clicks are ignored.
     */
    private UpTaskAdapter.OnFinishClickListener clickListener;

    public UpTaskAdapter(Context context, List<Up_Bean.DataBean.ListBean> list) {
        super();
        this.items = list;
        this.context = context;
    }
    public void setData(List<Up_Bean.DataBean.ListBean> list){
        this.items = list;
    }

    @Override
    public void bindView(ViewHolder holder, int position) {

        Up_Bean.DataBean.ListBean itemBean = items.get(position);
        if (itemBean != null) {

            String type = itemBean.getType();
            String need = itemBean.getNeed();
            // The progress is a float but is shown truncated to int, e.g. 2.7 shows as 2.
            float finish = itemBean.getFinish();
            int status = itemBean.getStatus();
            // "order" and "price" keep the order icon; unknown types get none
            int resID = R.mipmap.ic_order1;

            // The type must be non-null, because a switch on a null String throws
            // NullPointerException.
            switch (type) {

                case "fans":
                    resID = R.mipmap.ic_fans1;
                    holder.findViewTyped(R.id.tx_title, TextView.class).setText(String.format(context.getResources().getString(R.string.text_1), need));
                    holder.findViewTyped(R.id.tx_do, TextView.class).setText(String.format(context.getResources().getString(R.string.text_1_), (int) finish));

                    if (!TextUtils.isEmpty(need)) {
                        // Integer.valueOf needs a whole number here, e.g. need "10" with finish
                        // 3.0 shows "7" plus the unit; a value like "10.5" throws
                        // NumberFormatException.
                        int totalNeed = Integer.valueOf(need);
                        holder.findViewTyped(R.id.tx_need, TextView.class).setText((totalNeed - (int) finish) + context.getString(R.string.ge));
                    }

                    holder.findViewTyped(R.id.lin_msg, LinearLayout.class).setVisibility(View.VISIBLE);
                    break;
                case "order":
                    resID = R.mipmap.ic_order1;
                    holder.findViewTyped(R.id.tx_title, TextView.class).setText(String.format(context.getResources().getString(R.string.text_2), need));
                    holder.findViewTyped(R.id.tx_do, TextView.class).setText(String.format(context.getResources().getString(R.string.text_2_), (int) finish));

                    if (!TextUtils.isEmpty(need)) {

                        int totalNeed = Integer.valueOf(need);
                        holder.findViewTyped(R.id.tx_need, TextView.class).setText((totalNeed - (int) finish) + context.getString(R.string.dan));

                    }

                    holder.findViewTyped(R.id.lin_msg, LinearLayout.class).setVisibility(View.VISIBLE);
                    break;
                case "commission":
                    resID = R.mipmap.ic_reward1;
                    holder.findViewTyped(R.id.tx_title, TextView.class).setText(String.format(context.getResources().getString(R.string.text_3), need));
                    holder.findViewTyped(R.id.tx_do, TextView.class).setText(String.format(context.getResources().getString(R.string.text_3_), (int) finish));

                    if (!TextUtils.isEmpty(need)) {

                        int totalNeed = Integer.valueOf(need);
                        // For commission, e.g. need "100" and finish 35.6, the remaining amount is
                        // 100 - 35 = 65, shown with the currency unit.
                        holder.findViewTyped(R.id.tx_need, TextView.class).setText((totalNeed - (int) finish) + context.getString(R.string.yuan));

                    }
                    holder.findViewTyped(R.id.lin_msg, LinearLayout.class).setVisibility(View.VISIBLE);
                    break;
                // Price tasks only set a title and hide the progress block, so no remaining amount
                // is worked out.
                case "price":
                    holder.findViewTyped(R.id.tx_title, TextView.class).setText(String.format(context.getResources().getString(R.string.text_4), need));
                    holder.findViewTyped(R.id.lin_msg, LinearLayout.class).setVisibility(View.GONE);
                    break;
                default:
                    resID = 0;
                    break;
            }

            holder.findViewTyped(R.id.img_icon, ImageView.class).setImageResource(resID);

            // Only open tasks get the listener and the position tag; finished ones are disabled,
            // so their stale tag is never read.
            if (status == 0) {
                holder.findViewTyped(R.id.tx_finish, TextView.class).setBackgroundResource(R.drawable.radio_yellow);
                holder.findViewTyped(R.id.tx_finish, TextView.class).setText(context.getString(R.string.go_finish));
                holder.findViewTyped(R.id.tx_finish, TextView.class).setOnClickListener(this);
                holder.findViewTyped(R.id.tx_finish, TextView.class).setEnabled(true);
                holder.findViewTyped(R.id.tx_finish, TextView.class).setTag(position);
            } else {
                holder.findViewTyped(R.id.tx_finish, TextView.class).setBackgroundResource(R.drawable.task_bg_sel);
                holder.findViewTyped(R.id.tx_finish, TextView.class).setText(context.getString(R.string.finished));
                holder.findViewTyped(R.id.tx_finish, TextView.class).setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tx_finish:
                // The tag is the Integer position stored during bind, unboxed back to int.
                int position = (int) v.getTag();
                if(clickListener != null)
                {
                    clickListener.onFinish(position);
                }
                break;
        }
    }

    public void setClickListener(OnFinishClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the row position of a tapped open task's button, so the host can look the task up
     * in its own list.
     */
    public interface OnFinishClickListener {
        void onFinish(int position);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.up_item;
    }
}
