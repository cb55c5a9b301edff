/*
 * Turns daily sign-in tasks into rows with a type icon, a title, a gold reward, a progress line
 * and an action button. getView works out the task type and the button state and leaves the click
 * data as two tags on the button. tag_first is a Boolean meaning claim or go-finish, and
 * tag_second is a String carrying either the type code or the task id. onClick reads those tags
 * and calls TaskActions.claimTask or TaskActions.goFinishTask. setDays swaps the list without
 * notifying, and a null list counts as empty.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.SignDataBean;
import com.zennoria.yzjapplication.events.TaskActions;

import java.util.List;

/**
 * The adapter is also the click listener for every row's button, so it needs no per-row listener
 * objects.
 */
public class SignTaskAdapter extends BaseAdapter implements View.OnClickListener {


    private List<SignDataBean.DataBean.TaskListBean.DayBean> days;

    private Context context;

    public SignTaskAdapter(Context context) {
        this.context = context;

    }

    /**
     * Only stores the reference; rows update once notifyDataSetChanged is called.
     */
    public void setDays(List<SignDataBean.DataBean.TaskListBean.DayBean> list) {
        this.days = list;
    }

    @Override
    public int getCount() {
        return days == null ? 0 : days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        SignViewHolder holder;

        if (view == null) {

            holder = new SignViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.work_item, null);

            holder.icon = view.findViewById(R.id.img_icon);
            holder.message = view.findViewById(R.id.tx_msg);
            holder.goldText = view.findViewById(R.id.tx_add);
            holder.requestText = view.findViewById(R.id.tx_request);
            holder.finishButton = view.findViewById(R.id.tx_finish);
            view.setTag(holder);
        } else {
            holder = (SignViewHolder) view.getTag();
        }

        SignDataBean.DataBean.TaskListBean.DayBean dtask = days.get(position);

        if (dtask != null) {
            String gold = dtask.getGold();
            // The reward shows with a plus sign, e.g. gold "5" becomes "+5".
            holder.goldText.setText("+" + gold);
            String title = dtask.getTitle();
            holder.message.setText(title);

            String look = dtask.getLook();
            String invite_reg = dtask.getInvite_reg();
            String share = dtask.getShare();
            String order_num = dtask.getOrder_num();

            // The four checks run in order and the last field that is not "0" wins, e.g. look "1"
            // and share "1" give the share icon and type "3". If all are "0" the type stays "1"
            // and no icon is set. Each field must be non-null, since equals is called on it.
            String type = "1";//浏览


            if (!look.equals("0")) {
                holder.icon.setImageResource(R.mipmap.ic_browse);
                type = "1";
            }

            if (!invite_reg.equals("0")) {
                holder.icon.setImageResource(R.mipmap.ic_invitation);
                type = "2";
            }

            if (!share.equals("0")) {
                holder.icon.setImageResource(R.mipmap.ic_shareapp);
                type = "3";
            }

            if (!order_num.equals("0")) {
                holder.icon.setImageResource(R.mipmap.ic_order);
                type = "4";
            }

            List<SignDataBean.DataBean.TaskListBean.DayBean.FinishBean> finishList = dtask.getFinish();

            // Progress comes from the first finish entry only, e.g. finish 2 and require "5" give
            // the prefix + "2/5"; no entries clears the text.
            if (finishList != null && finishList.size() > 0) {
                SignDataBean.DataBean.TaskListBean.DayBean.FinishBean finishBean = finishList.get(0);
                if (finishBean != null) {
                    String require = finishBean.getRequire();
                    int finishCount = finishBean.getFinish();
                    holder.requestText.setText(context.getString(R.string.finish_ing) + finishCount + "/" + require);
                }
            } else {
                holder.requestText.setText("");
            }


            int status = dtask.getStatus();

            // Status 0 offers go-finish with the type code, status 1 offers claim with the task
            // id, and any other status shows a disabled finished button.
            if (status == 0) {
                holder.finishButton.setBackgroundResource(R.drawable.task_bg);
                holder.finishButton.setEnabled(true);
                holder.finishButton.setText(context.getString(R.string.go_finish));
                holder.finishButton.setTag(R.id.tag_first, false);
                holder.finishButton.setTag(R.id.tag_second, type);

            } else if (status == 1) {
                holder.finishButton.setBackgroundResource(R.drawable.task_bg);
                holder.finishButton.setEnabled(true);
                holder.finishButton.setText(context.getString(R.string.get_task));
                holder.finishButton.setTag(R.id.tag_first, true);
                // onClick casts this tag to String, so the task id stored here must be a String or
                // the cast fails.
                holder.finishButton.setTag(R.id.tag_second, dtask.getId());
            } else {
                // The tags are left as they were here, but a disabled view does not deliver
                // clicks, so onClick never reads them.
                holder.finishButton.setBackgroundResource(R.drawable.task_bg_sel);
                holder.finishButton.setEnabled(false);
                holder.finishButton.setText(context.getString(R.string.finished));

            }
            holder.finishButton.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {

            // The button is the only view that gets this listener, so this is the only case.
            case R.id.tx_finish:
                //领取
                boolean claim = (boolean) v.getTag(R.id.tag_first);

                if (claim) {
                    TaskActions.claimTask((String) v.getTag(R.id.tag_second));
                } else {
                    //去完成
                    TaskActions.goFinishTask((String) v.getTag(R.id.tag_second));
                }
                break;
        }
    }


    /**
     * Holds the row's five child views so recycled rows are rebound without lookups.
     */
    public class SignViewHolder {
        public ImageView icon;
        public TextView message;
        public TextView goldText;
        public TextView requestText;
        public TextView finishButton;
    }
}
