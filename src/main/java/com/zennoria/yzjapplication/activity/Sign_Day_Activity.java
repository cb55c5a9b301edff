/*
 * Loads the sign-in state and the task list from signin/record when the screen opens, showing the
 * gold, the streak of days and whether today is signed. Tapping sign and claiming a task both go
 * through submit, which shows the server's message and, on code 200, reruns initData so the
 * counters and task states refresh. The task adapter's buttons reach this screen through the
 * TaskActions listener registered in initViews. A 401 from the record request returns to login.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.SignTaskAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.SignDataBean;
import com.zennoria.yzjapplication.events.TaskActions;
import com.zennoria.yzjapplication.events.TaskListener;
import com.zennoria.yzjapplication.net.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Daily sign-in screen: the gold, the sign-in button (signin/sign) and the day's tasks from
 * signin/record. It receives the task buttons through TaskActions: a done task's reward is claimed
 * (signin/task), an open one leads to where it is done.
 */
public class Sign_Day_Activity extends BaseActivity implements TaskListener {

    private TextView goldText, daysText, signText;
    /**
     * Holds the day's task rows. Each reload updates it through setDays instead of creating a new
     * adapter.
     */
    private SignTaskAdapter taskAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_day;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("每日签到");
        goldText = findView(R.id.tx_gold);
        daysText = findView(R.id.tx_days);
        signText = findView(R.id.tx_sign);
        signText.setOnClickListener(this);
        taskAdapter = new SignTaskAdapter(this);
        ((ListView) findView(R.id.lv_task)).setAdapter(taskAdapter);
        // Registers this activity with TaskActions; onClaimTask and onGoFinishTask are called back
        // through that registration.
        TaskActions.setListener(this);
    }

    @Override
    protected void initData() {
        ApiClient.request("signin", "record", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    SignDataBean bean = gson.fromJson(response, SignDataBean.class);
                    if (bean.getCode() == 200) {
                        // gold, sign_days and is_sign are read beside the bean
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        goldText.setText(data.getString("gold") + "金币");
                        // Example: sign_days 5 gives "已连续签到5天".
                        daysText.setText("已连续签到" + data.getInt("sign_days") + "天");
                        // An is_sign of 1 shows the signed label; any other value, including 0,
                        // shows the sign label.
                        signText.setText(data.getInt("is_sign") == 1 ? "已签到" : "签到");
                        taskAdapter.setDays(bean.getData().getTask_list().getDay());
                        taskAdapter.notifyDataSetChanged();
                    } else if (bean.getCode() == 401) {
                        exitToLogin();
                    }
                } catch (Exception e) {
                    // Bad JSON, a missing field or null data are all caught and logged, and the
                    // views keep their previous text.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Sends signin/sign or signin/task, shows the server's msg and reloads after a success.
     */
    private void submit(String action, HashMap<String, String> params) {
        ApiClient.request("signin", action, params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    showToast(json.getString("msg"));
                    // The message is shown before the code is checked, so a refusal also tells the
                    // user why; only a success triggers the reload.
                    if (json.getInt("code") == 200) {
                        initData();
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
    public void onClaimTask(String id) {
        HashMap<String, String> params = new HashMap<>();
        // id is the task identifier passed from the adapter row, sent unchanged as the only
        // parameter.
        params.put("id", id);
        submit("task", params);
    }

    /**
     * Inviting is done on the invite screen; browsing, sharing and ordering from the home page.
     */
    @Override
    public void onGoFinishTask(String type) {
        // Type is compared as a string with the constant first, so any other value, null included,
        // opens the home page with action "index".
        if ("2".equals(type)) {
            navigateTo(Invite_ShareActivity.class);
        } else {
            startActivity(new Intent(this, Main_Page_Activity.class).setAction("index"));
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_sign:
                // Signing in sends no parameters, so an empty map is passed rather than null.
                submit("sign", new HashMap<String, String>());
                break;
        }
    }
}
