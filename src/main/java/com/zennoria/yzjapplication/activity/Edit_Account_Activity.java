/*
 * Form that posts a name and an account to bindtbpay/bind and reports the outcome. A tap on save
 * sends the raw field texts. A code-200 reply sets RESULT_OK and closes the screen, and every
 * parsed reply's msg is shown as a toast.
 */
package com.zennoria.yzjapplication.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.net.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Pay account screen, started from the withdrawal screens with request code 1. Saves the name and
 * account through bindtbpay/bind, shows the server's msg and returns RESULT_OK once saved.
 */
public class Edit_Account_Activity extends BaseActivity {

    /**
     * The two inputs are read only when save is tapped, so the request carries whatever the fields
     * hold at that moment.
     */
    private EditText nameInput, accountInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_account;
    }

    @Override
    protected void initViews() {
        ImageView btnBack = findView(R.id.img_back);
        btnBack.setOnClickListener(this);
        TextView titleText = findView(R.id.tx_title);
        titleText.setText("提现账户");
        nameInput = findView(R.id.edit_name);
        accountInput = findView(R.id.edit_account);
        findView(R.id.tx_save).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * No empty-field check happens here. Blank name or account strings are sent as they are, and
     * the server's reply decides the outcome.
     */
    private void save() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", nameInput.getText().toString());
        params.put("account", accountInput.getText().toString());
        ApiClient.request("bindtbpay", "bind", params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The msg is toasted whatever the code, so a rejection explains itself while
                    // the form stays open for correction.
                    showToast(json.getString("msg"));
                    if (json.getInt("code") == 200) {
                        // The caller sees RESULT_OK only after a code-200 save. Backing out with
                        // the arrow finishes without setting a result.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks msg or code, is only logged, and
                    // the screen stays as it was.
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
            case R.id.tx_save:
                save();
                break;
        }
    }
}
