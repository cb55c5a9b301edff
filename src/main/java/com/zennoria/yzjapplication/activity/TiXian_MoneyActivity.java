/*
 * Cash withdrawal screen, parallel to the gold one but driven by userConfig.new_money. It shows
 * the cached money, loads the bound name and account from "bindtbpay/check", and on submit posts
 * only the amount to "account/cash". A 200 reply triggers "account/my", whose money value is
 * written into both userConfig and the balance view. The history button opens TiXian_ListActivity.
 * Returning from Edit_Account_Activity with RESULT_OK reloads the account.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.My_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TiXian_MoneyActivity extends BaseActivity {

    private EditText amountInput;
    private TextView accountView;
    private TextView nameView;
    private TextView balanceView;
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        // Assigned here rather than in initViews, which reads new_money and uid from it.
        userConfig = UserConfig.instance();
        return R.layout.tixian_money_lay;
    }


    @Override
    protected void initViews() {
        findView(R.id.back_btn).setOnClickListener(this);
        findView(R.id.img_editmsg).setOnClickListener(this);
        findView(R.id.tx_ok).setOnClickListener(this);
        findView(R.id.tx_history).setOnClickListener(this);
        nameView = findView(R.id.tx_name);
        accountView = findView(R.id.tx_account);
        balanceView = findView(R.id.tx_tq_num);
        balanceView.setText(userConfig.new_money);
        amountInput = findView(R.id.edit_num);
        loadAccount();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Only a 200 reply with data fills the name and account. Other codes toast the server's msg,
     * and any exception is swallowed, leaving both views unchanged.
     */
    private void loadAccount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userConfig.uid);
        params.put("phone", userConfig.phone);
        ApiClient.request("bindtbpay", "check", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        JSONObject jsonData = json.getJSONObject("data");
                        if (jsonData != null) {
                            nameView.setText(jsonData.getString("real_name"));
                            accountView.setText(jsonData.getString("pay_account"));
                        }
                    } else {
                        showToast(json.getString("msg"));
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onError(Call request, Exception ex, int id) {
            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {//返回
                finish();
                break;
            }

            case R.id.img_editmsg: {//修改
                Intent intent = new Intent(activity, Edit_Account_Activity.class);
                // Request code 1 matches the check in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            }

            case R.id.tx_ok: {//提交
                String name = nameView.getText().toString();
                String account = accountView.getText().toString();
                // Name and account are not sent in the request. They only gate submission, so a
                // bound account must have loaded first.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
                    showToast(getString(R.string.band_zfb_account));
                    return;
                }
                String amount = amountInput.getText().toString();
                // Uses the money-specific prompt string rather than the gold one.
                if (TextUtils.isEmpty(amount)) {
                    showToast(getString(R.string.tiqu_msg_m));
                    return;
                }
                toggleSoftInput(amountInput, true);
                withdraw(name, account, amount);
                break;
            }

            case R.id.tx_history: {//历史
                navigateTo(TiXian_ListActivity.class);
                break;
            }
        }
    }



    /**
     * 提现
     */
    private void withdraw(String name, String account, String amount) {
        HashMap<String, String> params = new HashMap<>();
        // Only the amount goes into the request, under the key "money".
        params.put("money", amount);
        ApiClient.request("account", "cash", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The server message is shown for every code; only a 200 refreshes the
                    // balance.
                    showToast(json.getString("msg"));
                    if (json.getInt("code") == 200) {
                        refreshBalance();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call request, Exception ex, int id) {
                showToast("网络异常，请检查重试...");
            }
        });
    }


    /**
     * 刷新
     */
    private void refreshBalance() {
        // Parses the reply into My_Bean. On a 200 code it stores getMoney in userConfig.new_money,
        // so the next open of this screen shows it too. Any exception, such as a null data object,
        // is swallowed.
        ApiClient.request("account", "my", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    My_Bean myBean = gson.fromJson(response, My_Bean.class);
                    if (myBean.getCode() == 200) {
                        My_Bean.DataBean dataBean = myBean.getData();
                        userConfig.new_money = dataBean.getMoney();
                        balanceView.setText(dataBean.getMoney());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Call request, Exception ex, int id) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the bound account only for request code 1 with RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //需要刷新
            loadAccount();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
