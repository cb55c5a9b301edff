/*
 * Password sign-in form. After checking that both fields are filled, it posts them to
 * account/login behind a loading dialog. A code-200 reply copies the user's data fields into the
 * shared UserConfig and closes the screen. Any other code toasts the server's msg and keeps the
 * form open.
 */
package com.zennoria.yzjapplication.activity;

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

/**
 * Sign-in screen. Opened whenever a screen needs a token: logs in with phone and password through
 * account/login, fills UserConfig and closes; a refusal shows the server's msg and stays.
 */
public class Login_new extends BaseActivity {

    /**
     * Read only in login, on each tap of the login button.
     */
    private EditText phoneInput, passwordInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("登录");
        phoneInput = findView(R.id.edit_phone);
        passwordInput = findView(R.id.edit_password);
        findView(R.id.tx_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {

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
            case R.id.tx_login:
                login();
                break;
        }
    }

    private void login() {
        // The phone is trimmed; the password is sent exactly as typed.
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            showToast("请输入手机号和密码");
            return;
        }
        // The dialog shown here is dismissed first in both callbacks, so it closes whether the
        // request succeeds, is refused, or fails.
        showLoading(activity, "登录中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        ApiClient.request("account", "login", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    // A refusal returns before UserConfig is touched, so the previous session
                    // values stay as they were.
                    if (object.getInt("code") != 200) {
                        showToast(object.getString("msg"));
                        return;
                    }
                    // A reply with code 200 but no data object throws here and ends in the "登录失败"
                    // toast.
                    JSONObject data = object.getJSONObject("data");
                    UserConfig user = UserConfig.instance();
                    // optString returns "" and optInt returns 0 for missing keys, so an absent
                    // field clears the stored value instead of failing the login. For example, a
                    // reply without level_id sets level_id to 0.
                    user.token = data.optString("token");
                    user.uid = data.optString("uid");
                    user.phone = data.optString("phone");
                    user.nickname = data.optString("nickname");
                    user.icon = data.optString("icon");
                    user.invite_code = data.optString("invite_code");
                    user.encode_uid = data.optString("encode_uid");
                    user.hotline = data.optString("hotline");
                    user.level_id = data.optInt("level_id");
                    user.rs_status = data.optString("rs_status");
                    user.wx_open_id = data.optString("wx_open_id");
                    user.wx_num = data.optString("wx_num");
                    user.new_money = data.optString("new_money");
                    user.new_gold = data.optString("new_gold");
                    // Marks this session as a password login, not a WeChat one.
                    user.isWXLogin = false;
                    // Closing returns to the screen that asked for the login, which can now read
                    // the filled UserConfig.
                    finish();
                } catch (JSONException e) {
                    // Covers unparsable replies and a missing code, msg or data.
                    showToast("登录失败");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                // Shown when the request itself fails, not when the server refuses.
                showToast("网络异常，请稍后重试");
            }
        });
    }
}
