/*
 * Shows the user's browsing history grouped by the keys of the server's data object, and lets the
 * user clear all of it after confirmation. loadHistory turns each key and its array into a
 * New_HistoryBean group for HistoryAdapter. The clear button sets clearAll and shows a dialog.
 * Confirming the dialog calls deleteHistory, which on success empties the adapter and clears the
 * MySharedPre_His preferences helper.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.HistoryAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.His_Bean;
import com.zennoria.yzjapplication.bean.New_HistoryBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.sign.SharedPrefsHelper;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class My_HistoryActivity extends BaseActivity {


    private ListView listView;
    private HistoryAdapter adapter;

    /**
     * Set to true by the clear button before the dialog is shown; decides whether deleteHistory
     * sends an empty ids value.
     */
    private boolean clearAll;

    private UserConfig userConfig;
    private String historyId;

    //全部足迹
    private List<New_HistoryBean> historyList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.my_history;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initViews() {
        userConfig = UserConfig.instance();
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        listView = findView(R.id.load_listview);
        adapter = new HistoryAdapter(activity);
        listView.setAdapter(adapter);
        TextView cleanAll = findView(R.id.tx_clean_all);
        cleanAll.setOnClickListener(this);
        loadHistory();
    }

    @Override
    protected void initListeners() {

    }


    /**
     * format=true is sent with the request; the parser below expects data to be a JSON object
     * whose values are arrays of entries.
     */
    private void loadHistory() {
        showLoading(activity, getString(R.string.loading));
        OkHttpUtils.post()
                .url(ApiConfig.baseUrl + "account/history")
                .addParams("sign", SignUtil.sign("account,history," + Configure.sign_key))
                .addParams("format","true")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络异常，请检查重试...");
                        dismissLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A non-200 code only shows the message and parsing still continues;
                            // if data is missing, the exception is swallowed and the list stays
                            // empty.
                            if (jsonObject.getInt("code") != 200) {
                                showToast(jsonObject.getString("msg"));
                            }
                            JSONObject data = jsonObject.getJSONObject("data");
                            Iterator<String> keys = data.keys();
                            // Each key becomes one group in key iteration order. For example, data
                            // {"k1":[{…},{…}],"k2":[{…}]} yields two groups holding two and one
                            // His_Bean items.
                            while (keys.hasNext()) {
                                String next = keys.next();
                                JSONArray jsonArray = data.getJSONArray(next);
                                List<His_Bean> list = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jObject = (JSONObject) jsonArray.get(j);
                                    list.add(gson.fromJson(String.valueOf(jObject),His_Bean.class));
                                }
                                New_HistoryBean new_bean = new New_HistoryBean(next, list);
                                // historyList is only appended to; it starts empty and loadHistory
                                // runs once, from initViews.
                                historyList.add(new_bean);
                            }
                            adapter.setHistoryList(historyList);
                            adapter.notifyDataSetChanged();
                        } catch (Exception ignored) {
                        }
                        // Runs after both success and swallowed errors, so the indicator is always
                        // removed once a response arrives.
                        dismissLoading();

                    }
                });
    }


    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tx_clean_all:
                // Unlike the collect screen, the dialog is offered even when no history has
                // loaded.
                clearAll = true;
                showMessageDialog(activity, "确认要清空所有足迹吗？");
                break;
        }
    }

    @Override
    public void onMessageConfirmed() {
        super.onMessageConfirmed();
        // What gets deleted depends on clearAll, which only the clear button sets.
        deleteHistory();
    }

    private void deleteHistory() {
        // 清空全部时ids传空
        String ids;
        if (clearAll) {
            ids = "";
        } else {
            ids = historyId;
        }
        OkHttpUtils.post()
                .url(ApiConfig.baseUrl + "account/historydel")
                .addParams("sign", SignUtil.sign("account,historydel," + Configure.sign_key))
                .addParams("ids", ids)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络异常，请检查重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // The message is shown for any parsed response; only code 200 with
                            // clearAll set changes anything locally.
                            showToast(json.getString("msg"));
                            int code = json.getInt("code");
                            if (code == 200) {
                                if (clearAll) {
                                    // The adapter is emptied, and a new helper for MySharedPre_His
                                    // is built and cleared, because this screen keeps no helper of
                                    // its own.
                                    if (adapter != null) {
                                        adapter.clearHistory();
                                        adapter.notifyDataSetChanged();
                                    }
                                    // 清空SharedPreferences数据
                                    new SharedPrefsHelper(activity,"MySharedPre_His").clear();
                                }
                            }
                        } catch (Exception ignored) {
                        }

                    }
                });
    }


}
