/*
 * Loads the benefits and the upgrade tasks from upgrade/index when the screen opens and binds them
 * to two ListViews. Each task row's finish button calls onFinish with its position, which routes
 * by the task's type either to another screen or, for a payment task, to the payment service.
 * upgrade sends upgrade/apply; on code 200 it sets RESULT_OK and closes, otherwise it only shows
 * the server's message. The upgrade button at the bottom calls upgrade directly.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.UpInfoAdapter;
import com.zennoria.yzjapplication.adapter.UpTaskAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Up_Bean;
import com.zennoria.yzjapplication.net.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import stubs.billing.PayService;

/**
 * Membership upgrade screen; the "mine" page starts it with request code 1. It shows the benefits
 * and the tasks of the next level from upgrade/index; the upgrade button calls upgrade/apply and
 * returns RESULT_OK once the level is raised.
 */
public class Up_Activity extends BaseActivity implements UpTaskAdapter.OnFinishClickListener {

    /**
     * Gets a new adapter on each successful load, because UpInfoAdapter takes its rows in the
     * constructor.
     */
    private ListView infoList;
    private UpTaskAdapter taskAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_up;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("会员升级");
        findView(R.id.tx_up).setOnClickListener(this);
        infoList = findView(R.id.lv_info);
        // Created with no rows so the list can be attached at once; setData fills it after
        // upgrade/index answers.
        taskAdapter = new UpTaskAdapter(this, null);
        taskAdapter.setClickListener(this);
        ((ListView) findView(R.id.lv_task)).setAdapter(taskAdapter);
    }

    @Override
    protected void initData() {
        ApiClient.request("upgrade", "index", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Up_Bean bean = gson.fromJson(response, Up_Bean.class);
                    if (bean.getCode() == 200) {
                        // Only code 200 binds data. A 401 leads to login, and any other code
                        // leaves the lists as they were.
                        infoList.setAdapter(new UpInfoAdapter(activity, bean.getData().getInfo()));
                        taskAdapter.setData(bean.getData().getList());
                        taskAdapter.notifyDataSetChanged();
                    } else if (bean.getCode() == 401) {
                        exitToLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    /**
     * An open task leads to where it is done: fans by inviting friends, orders and commission by
     * shopping from the home page. Paying ("price") goes through the payment service; only a
     * payment that went through applies the upgrade.
     */
    @Override
    public void onFinish(int postion) {
        // Types are matched as exact strings; a type not listed here falls through, and the tap
        // does nothing.
        switch (taskAdapter.getItem(postion).getType()) {
            case "fans":
                navigateTo(Invite_ShareActivity.class);
                break;
            case "order":
            case "commission":
                startActivity(new Intent(this, Main_Page_Activity.class).setAction("index"));
                break;
            case "price":
                // The row's getNeed() value is the amount passed to the payment call.
                if (PayService.pay(taskAdapter.getItem(postion).getNeed())) upgrade();
                else showToast("支付未完成，会员等级未变");
                break;
        }
    }

    private void upgrade() {
        ApiClient.request("upgrade", "apply", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The message is shown for every reply. Only code 200 also sets RESULT_OK,
                    // with no data, before closing.
                    showToast(json.getString("msg"));
                    if (json.getInt("code") == 200) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_up:
                // This button sends the apply request without going through any task row.
                upgrade();
                break;
        }
    }
}
