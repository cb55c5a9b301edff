/*
 * Withdrawal screen for the balance cached in userConfig.new_gold. On start it shows the cached
 * value and asks the "bindtbpay/check" endpoint for the bound name and account. Submit requires
 * both of those and an entered amount, calls toggleSoftInput, then posts to "signin/extract" with
 * pay_type "alipay". A 200 reply triggers "signin/record" to refresh the balance text. Editing the
 * account goes through Edit_Account_Activity with request code 1, and a RESULT_OK return reloads
 * the account.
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
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TiXian_Activity extends BaseActivity {

    private EditText amountInput;
    private TextView accountView;
    private TextView nameView;
    private TextView balanceView;
    /**
     * Shared user state, read for uid, phone and the cached balance.
     */
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        // Assigned here, not in initViews, yet initViews dereferences it right away.
        userConfig = UserConfig.instance();
        return R.layout.tixian_lay;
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
        amountInput = findView(R.id.edit_num);
        // Shows the cached balance until a successful withdrawal triggers refreshBalance.
        balanceView.setText(userConfig.new_gold);
        loadAccount();
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initListeners() {

    }

    /**
     * Fills the name and account views from the server. Only a 200 code writes them; other codes
     * toast the server's msg, and parse or network errors are dropped silently. Submission depends
     * on these views being non-empty.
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
                // Request code 1 is the value onActivityResult checks before reloading the
                // account.
                startActivityForResult(intent, 1);
                break;
            }

            case R.id.tx_ok: {//提交
                String name = nameView.getText().toString();
                String account = accountView.getText().toString();
                // Name and account come from the views loadAccount fills, so a failed or
                // still-pending lookup blocks submission with a prompt.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
                    showToast(getString(R.string.band_zfb_account));
                    return;
                }
                String amount = amountInput.getText().toString();
                // Only emptiness is checked. The amount string is sent as typed, and any numeric
                // limits are left to the server.
                if (TextUtils.isEmpty(amount)) {
                    showToast(getString(R.string.tiqu_msg));
                    return;
                }
                toggleSoftInput(amountInput, true);
                withdraw(name, account, amount);
                break;
            }

            case R.id.tx_history: {//历史
                break;
            }
        }
    }



    /**
     * 提现
     */
    private void withdraw(String name, String account, String amount) {
        // Sends the amount under "gold" along with the bound account and real name.
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_type", "alipay");
        params.put("gold", amount);
        params.put("account", account);
        params.put("real_name", name);
        ApiClient.request("signin", "extract", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The server message is toasted whatever the code, so users see both success
                    // and rejection text.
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
        // Updates the text only when the 200 reply's data has "gold". Unlike the money screen, it
        // does not write the new value back to userConfig.
        ApiClient.request("signin", "record", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 200) {
                        JSONObject jsonData = json.getJSONObject("data");
                        if (jsonData.has("gold")){
                            String new_gold = jsonData.getString("gold");
                            balanceView.setText(new_gold);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call request, Exception ex, int id) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the account only when the edit screen started with request code 1 returns
        // RESULT_OK. Cancelling keeps the current values.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //需要刷新
            loadAccount();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
