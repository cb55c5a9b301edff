/*
 * Form that resets the password for a phone number through account/resetpwd. Submit checks that
 * both fields are filled, posts them, and toasts the server's msg. Only a code-200 reply closes
 * the screen, and a network error shows a retry toast.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password reset screen, opened from the settings: sets a new password for the phone through
 * account/resetpwd, shows the server's msg and closes once it is reset.
 */
public class Forget_Pwd_Activity extends BaseActivity {

    /**
     * Read only in resetPassword, on each tap of submit.
     */
    private EditText phoneInput, passwordInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("找回密码");
        phoneInput = findView(R.id.edit_phone);
        passwordInput = findView(R.id.edit_password);
        findView(R.id.tx_submit).setOnClickListener(this);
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
            case R.id.tx_submit:
                resetPassword();
                break;
        }
    }

    private void resetPassword() {
        // The phone number is trimmed, but the password is sent exactly as typed, so leading or
        // trailing spaces become part of it.
        String phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // If either value is empty, no request is made. A phone made only of spaces counts as
        // empty after the trim.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            showToast("请输入手机号和新密码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        ApiClient.request("account", "resetpwd", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The msg is shown for success and failure alike, so the user sees why a reset
                    // was refused.
                    showToast(object.getString("msg"));
                    if (object.getInt("code") == 200) {
                        // Only code 200 leaves the screen. Any other code keeps the entered values
                        // for another attempt.
                        finish();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and nothing is shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Shown when the request itself fails, as opposed to a refusal by the server.
                showToast("网络异常，请稍后重试");
            }
        });
    }
}
