/*
 * Notice list that fetches account/message once, when data loads. Each notice becomes one two-line
 * row: the title on top, the content and creation time below. A 401 reply sends the user to log in
 * again.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Message notices screen: the newest notices of account/message, title over content and time.
 */
public class MyMessageActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText(getString(R.string.xxtz));
    }

    @Override
    protected void initData() {
        // This request passes no extra parameters.
        ApiClient.request("account", "message", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        // The notices sit in a nested array, data.data, inside the reply.
                        JSONArray array = json.getJSONObject("data").getJSONArray("data");
                        List<Map<String, String>> rows = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            Map<String, String> row = new HashMap<>();
                            row.put("title", item.getString("title"));
                            // The time is put on its own line under the content, because
                            // simple_list_item_2 has only two text views. For example, content
                            // "ok" with time t shows as "ok" over t.
                            row.put("content", item.getString("content") + "\n" + item.getString("createtime"));
                            rows.add(row);
                        }
                        ((ListView) findView(R.id.lv_msg)).setAdapter(new SimpleAdapter(activity, rows,
                                android.R.layout.simple_list_item_2, new String[]{"title", "content"},
                                new int[]{android.R.id.text1, android.R.id.text2}));
                    } else if (json.getInt("code") == 401) {
                        // 401 is treated as an expired session. Any other non-200 code leaves the
                        // list empty.
                        exitToLogin();
                    }
                } catch (Exception e) {
                    // One notice without title, content or createtime throws, so no rows are shown
                    // at all.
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

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
