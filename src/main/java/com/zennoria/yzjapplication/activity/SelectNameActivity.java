/*
 * Lets the user edit the nickname, prefilled from UserConfig, and submits it when Save is tapped.
 * saveName trims the input, refuses an empty value locally, then sends it. On code 200 the
 * nickname from the server's data is returned to the caller and the screen closes. Any other code
 * keeps the screen open so the user can try again.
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

/**
 * Nickname screen, started from the settings with request code 101. Saves the name through
 * account/nickname and returns it as "nickname" with RESULT_OK; a refusal shows the server's msg.
 */
public class SelectNameActivity extends BaseActivity {

    private EditText nameInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_name;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("修改昵称");
        nameInput = findView(R.id.edit_name);
        // Prefilled with the nickname held in UserConfig. This screen never writes the new name
        // back to UserConfig; it only returns it as a result.
        nameInput.setText(UserConfig.instance().nickname);
        findView(R.id.tx_save).setOnClickListener(this);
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
            case R.id.tx_save:
                saveName();
                break;
        }
    }

    private void saveName() {
        // Trimming first means input made only of spaces counts as empty and is rejected without a
        // request.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入昵称");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("nickname", name);
        ApiClient.request("account", "nickname", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        // The name returned is the one in the server's reply, not the typed text,
                        // so any change the server makes to it reaches the caller.
                        String nickname = object.getJSONObject("data").getString("nickname");
                        setResult(RESULT_OK, new Intent().putExtra("nickname", nickname));
                        finish();
                    } else {
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请稍后重试");
            }
        });
    }
}
