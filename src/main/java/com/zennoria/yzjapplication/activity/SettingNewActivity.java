/*
 * Runs the settings screen, showing the profile held in the shared UserConfig and letting the user
 * change avatar and nickname, bind an account through an SDK login, clear caches, check for a
 * newer version and log out. Avatar changes go through a chain of child activities: the gallery
 * (request 3) or the camera (request 1) yields a file path, the cropper (request 102) returns the
 * cropped path, and that path is shown and stored as userConfig.icon. Binding is split in two:
 * startWxLogin sends the SDK auth request, and the WX_LOGIN local broadcast receiver later posts
 * the returned ids to the server. The receiver lives from initViews until onDestroy, and photoPath
 * carries the camera file from launch to result.
 */
package com.zennoria.yzjapplication.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.transform.CircleTransformation;
import com.zennoria.yzjapplication.sign.CacheUtils;
import com.zennoria.yzjapplication.sign.DialogUtils;
import com.zennoria.yzjapplication.sign.ImageFileUtils;
import com.zennoria.yzjapplication.sign.SharedPrefsHelper;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingNewActivity extends BaseActivity {

    /**
     * Shows the text from CacheUtils.getTotalCacheSize and is set to empty after a successful
     * clear.
     */
    private TextView cacheSizeView;

    /**
     * Filled in initListeners; when the package lookup fails it is "", which never equals a
     * non-empty server version, so the update path is taken.
     */
    private String versionName;

    /**
     * Set by takePhoto before the camera starts and read in handlePickResult when the camera
     * returns no data Uri.
     */
    private String photoPath;

    /**
     * Cropped image path from request 102, also copied into userConfig.icon.
     */
    private String logoUrl;

    private ImageView avatarView;

    /**
     * One instance reused for every avatar load on this screen.
     */
    private CircleTransformation circleTransformation;

    private TextView nicknameView;

    /**
     * Registered in initViews and unregistered in onDestroy; stays null if registration never ran.
     */
    private WX_LoginBrocast loginReceiver;

    /**
     * Shared instance: writes to icon and nickname here change it for any other reader of
     * UserConfig.instance().
     */
    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_new;
    }

    /**
     * cacheSizeView is assigned here, so showCacheSize in initListeners depends on this having run
     * first.
     */
    @Override
    protected void initViews() {
        this.userConfig = UserConfig.instance();
        this.circleTransformation = new CircleTransformation();

        this.findView(R.id.img_back).setOnClickListener(this);
        this.findView(R.id.rel_user_msg).setOnClickListener(this);
        this.findView(R.id.setting_retake).setOnClickListener(this);
        this.findView(R.id.setting_update).setOnClickListener(this);
        this.findView(R.id.setting_cath).setOnClickListener(this);
        this.findView(R.id.setting_exit).setOnClickListener(this);
        this.cacheSizeView = this.findView(R.id.tx_cache);

        this.avatarView = this.findView(R.id.img_circle);
        this.avatarView.setOnClickListener(this);
        this.findView(R.id.rel_name).setOnClickListener(this);

        this.nicknameView = this.findView(R.id.tx_nickname);
        this.nicknameView.setText(this.userConfig.nickname);

        TextView weixinView = this.findView(R.id.tx_weixin);
        TextView telephoneView = this.findView(R.id.tx_phoneNum);

        weixinView.setText(this.userConfig.wx_num);
        telephoneView.setText(this.userConfig.phone);

        this.wxNameView = this.findView(R.id.tx_wx);
        this.wxNameView.setText(this.userConfig.nickname);
        this.findView(R.id.rel_bind_wx).setOnClickListener(this);

        if(!TextUtils.isEmpty(this.userConfig.icon)) {
            if(this.userConfig.icon.startsWith("http")) {
                Picasso.with(this.activity)
                    .load(this.userConfig.icon)
                    .config(Bitmap.Config.RGB_565)
                    .resize(300, 300)
                    .centerCrop()
                    .transform(this.circleTransformation)
                    .into(this.avatarView);
            } else {
                // a local avatar is stored as a plain file path
                Picasso.with(this.activity)
                    .load("file://" + this.userConfig.icon)
                    .resize(300, 300)
                    .config(Bitmap.Config.RGB_565)
                    .transform(this.circleTransformation)
                    .into(this.avatarView);
            }
        }

        // Registering during setup means the receiver is already listening when the SDK login
        // started from this screen produces its WX_LOGIN broadcast.
        this.registerLoginReceiver();
    }

    /**
     * Shows the same nickname as nicknameView and is updated together with it on result 101.
     */
    private TextView wxNameView;

    /**
     * Filters on the single action "WX_LOGIN" through LocalBroadcastManager, so only broadcasts
     * sent inside this process reach it.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("WX_LOGIN");

        this.loginReceiver = new WX_LoginBrocast();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.loginReceiver, filter);
    }

    /**
     * Posts the SDK login result to account/wxbind with a bearer token and a sign computed over
     * "account,wxbind," plus the sign key; each null or empty field is left out rather than sent
     * blank.
     */
    private void bindWeixin(String openId, String unionId, String nickname, String icon) {
        this.showLoading(this.activity, "绑定中...");

        Map<String, String> map = new HashMap<>();
        map.put("sign", SignUtil.sign("account,wxbind," + Configure.sign_key));
        if(!TextUtils.isEmpty(openId)) {
            map.put("openid", openId);
        }
        if(!TextUtils.isEmpty(unionId)) {
            map.put("unionid", unionId);
        }
        if(!TextUtils.isEmpty(icon)) {
            map.put("icon", icon);
        }
        if(!TextUtils.isEmpty(nickname)) {
            map.put("nickname", nickname);
        }

        OkHttpUtils.post()
            .url(ApiConfig.baseUrl + "account/wxbind")
            .params(map)
            .addHeader("Authorization", "Bearer " + this.userConfig.token)
            .build()
            .execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    // Delegates to the helper below, which closes the loading dialog before
                    // parsing.
                    this.handleResponse(response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // A network failure only toasts and closes the dialog; userConfig.wx_open_id
                    // is not changed here.
                    showToast("微信绑定出现未知异常");
                    dismissLoading();
                }

                // Dismissing first keeps the dialog from staying open when the body is not JSON or
                // lacks "msg"; in that case only a stack trace is printed.
                public void handleResponse(String response, int id) {
                    try {
                        dismissLoading();

                        JSONObject jsonObject = new JSONObject(response);
                        showToast(jsonObject.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    @Override
    protected void initListeners() {
        // Flag 0 asks only for basic package info, which is enough for versionName.
        try {
            this.versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            this.versionName = "";
        }

        this.showCacheSize();
    }

    /**
     * Any exception from the size calculation is swallowed and the label keeps its previous text.
     */
    private void showCacheSize() {
        try {
            this.cacheSizeView.setText(CacheUtils.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.setting_retake:
                this.navigateTo(Forget_Pwd_Activity.class);
                break;
            case R.id.rel_bind_wx:
                // Binding starts only when no open id is stored; otherwise the already-bound
                // message is shown.
                if(TextUtils.isEmpty(this.userConfig.wx_open_id)) {
                    this.startWxLogin();
                } else {
                    this.showToast(getString(R.string.binded));
                }
                break;
            case R.id.img_circle:
                this.showPhotoPicker();
                break;
            case R.id.rel_name:
                // Request 101 is read in onActivityResult, which expects a "nickname" extra.
                this.startActivityForResult(new Intent(this.activity, SelectNameActivity.class), 101);
                break;
            case R.id.setting_cath:
                try {
                    // If clearAllCache throws, the preference clears, the toast and the label
                    // reset are all skipped.
                    CacheUtils.clearAllCache(this);
                    // Both preference files are cleared by name along with the file cache.
                    new SharedPrefsHelper(this.activity, "MySharedPre").clear();
                    new SharedPrefsHelper(this.activity, "MySharedPre_His").clear();

                    this.showToast("缓存已清理");
                    this.cacheSizeView.setText("");
                } catch (Exception e) {
                    break;
                }
                break;
            case R.id.setting_exit:
                // Logging out waits for this dialog; confirming it calls onMessageConfirmed.
                this.showMessageDialog(this.activity, this.getString(R.string.is_logout));
                break;
            case R.id.rel_user_msg:
                this.navigateTo(UserMsgActivity.class);
                break;
            case R.id.setting_update:
                this.checkVersion();
                break;
        }
    }

    /**
     * Compares the server's version with this one: the same is the latest; another is handed on
     * to the main screen's update check, which offers the update tip and the download.
     */
    private void checkVersion() {
        // Only success is acted on; on a network error the button gives no feedback.
        ApiClient.request("account", "version", new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Reads data.newver.version; a missing key throws JSONException, which is
                    // caught and shows nothing.
                    String version = new JSONObject(response).getJSONObject("data").getJSONObject("newver").getString("version");
                    // Exact string equality, so "1.2.0" against "1.2" counts as different and
                    // leads to the update path.
                    if (version.equals(versionName)) {
                        showToast("已是最新版本");
                    } else {
                        // The "update" action is what tells the main screen to run its update
                        // check.
                        startActivity(new Intent(activity, Main_Page_Activity.class).setAction("update"));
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

    private void startWxLogin() {
        // Registers the app id before sending; the only shown consumer of the login outcome is the
        // WX_LOGIN receiver.
        IWXAPI api = WXAPIFactory.createWXAPI(this.activity, ApiConfig.wxAppId, true);
        if (api != null) {
            api.registerApp(ApiConfig.wxAppId);
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    private void showPhotoPicker() {
        // Item 0 opens the gallery (request 3) and item 1 the camera (request 1); any other
        // position does nothing.
        DialogUtils.showListDialog(this.activity, "", this.getResources().getStringArray(R.array.camer_item), null, new DialogUtils.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        pickFromGallery();
                        break;
                    case 1:
                        takePhoto();
                        break;
                }
            }
        });
    }

    protected void pickFromGallery() {
        try {
            // Request 3 is routed to handlePickResult(true, …); a failure to start the picker
            // shows a toast instead.
            final Intent galleryIntent = new Intent("android.intent.action.PICK");
            galleryIntent.setType("image/*");
            this.startActivityForResult(galleryIntent, 3);
        } catch (Exception e) {
            Toast.makeText(this.activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void takePhoto() {
        try{
            // The path must be stored before launching, because the camera writes into this file
            // and the result may carry no Uri.
            this.photoPath = ImageFileUtils.createImagePath(this.activity);
            final File photo = new File(this.photoPath);
            if (!photo.exists()) {
                try {
                    photo.createNewFile();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            final Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // Below API 24 a file Uri is passed directly; from 24 the FileProvider authority
            // "<app_packe_name_phone>.fileprovider" must match a provider declared for the app,
            // and the read grant goes with the intent.
            if (Build.VERSION.SDK_INT < 24) {
                takePictureIntent.putExtra("output", Uri.fromFile(photo));
            } else {
                // file:// URIs are not allowed to leave the app from API 24 on
                Uri uri = FileProvider.getUriForFile(this.activity, this.getResources().getString(R.string.app_packe_name_phone) + ".fileprovider", photo);
                takePictureIntent.putExtra("output", uri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            this.startActivityForResult(takePictureIntent, 1);
        }catch (final Exception e){
            Toast.makeText(this.activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, but super.onActivityResult runs for every
        // result.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    this.handlePickResult(false, data);
                    break;
                case 3:
                     this.handlePickResult(true, data);
                    break;
                case 102:
                    // Request 102 comes from New_Cropper_Activity and carries the cropped file
                    // path as "logo_url".
                    this.logoUrl = data.getStringExtra("logo_url");
                    if(!TextUtils.isEmpty(this.logoUrl)) {
                        this.userConfig.icon = this.logoUrl;

                        Picasso.with(this.activity)
                            .load("file://" + this.logoUrl)
                            .resize(300, 300)
                            .config(Bitmap.Config.RGB_565)
                            .transform(this.circleTransformation)
                            .into(this.avatarView);
                    }
                    break;
                case 101:
                    // Both name views and userConfig.nickname get the new value; an empty name
                    // leaves all three unchanged.
                    String nickname = data.getStringExtra("nickname");
                    if(!TextUtils.isEmpty(nickname)) {
                        this.nicknameView.setText(nickname);

                        this.wxNameView.setText(nickname);
                        this.userConfig.nickname = nickname;
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gallery results always go to handlePickedUri; a camera result does too when it carries a
     * data Uri, and otherwise the file at photoPath is prepared and sent to the cropper as request
     * 102.
     */
    private void handlePickResult(boolean fromGallery, Intent data) {
        String url;

        if (fromGallery) {
            this.handlePickedUri(data);
        } else if (data != null && data.getData() != null) {
            this.handlePickedUri(data);
        } else if(!TextUtils.isEmpty(this.photoPath)) {
            url = ImageFileUtils.prepareImage(this.photoPath, this.activity);
            this.startActivityForResult(new Intent(this.activity, New_Cropper_Activity.class).putExtra("img_url", url), 102);
        }
    }

    private void handlePickedUri(final Intent data) {
        String url;

        Uri uri = data.getData();
        if(!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = this.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // A null cursor ends the flow silently and no cropper is opened.
            if (null == cursor) {
                return;
            }

            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A column index of -1 or an empty cursor gives a null path, so nothing is launched.
            String pathImage = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            // Closed before starting the cropper so the cursor is released on every path that
            // reaches here.
            cursor.close();

            if(!TextUtils.isEmpty(pathImage)) {
                url = ImageFileUtils.prepareImage(pathImage, this.activity);
                this.startActivityForResult(new Intent(this.activity, New_Cropper_Activity.class).putExtra("img_url", url), 102);
            }
        } else {
            String path = uri.getPath();

            if(!TextUtils.isEmpty(path)) {
                url = ImageFileUtils.prepareImage(path, this.activity);
                this.startActivityForResult(new Intent(this.activity, New_Cropper_Activity.class).putExtra("img_url", url), 102);
            }
        }
    }

    /**
     * The logout request is sent, then the screen navigates and finishes without waiting for the
     * server's reply.
     */
    @Override
    public void onMessageConfirmed() {
        super.onMessageConfirmed();
        this.logout();
        this.logoutToMain();
        this.finish();
    }

    private void logout() {
        this.showLoading(this.activity, "退出登录...");

        // A GET signed over "account,logout," plus the sign key; the token goes in the
        // Authorization header.
        OkHttpUtils.get()
            .url(ApiConfig.baseUrl + "account/logout")
            .addParams("sign", SignUtil.sign("account,logout," + Configure.sign_key))
            .addHeader("Authorization", "Bearer " + this.userConfig.token)
            .build()
            .execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    this.handleResponse(response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissLoading();
                }

                // Every path through this helper, including a parse failure, closes the loading
                // dialog.
                public void handleResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        showToast(jsonObject.getString("msg"));

                        dismissLoading();
                    } catch (Exception e) {
                        dismissLoading();
                    }
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerLoginReceiver in initViews so the receiver does not outlive the
        // activity.
        this.unregisterLoginReceiver();
    }

    private void unregisterLoginReceiver() {
        // The null check skips unregistering when initViews never registered a receiver.
        if(this.loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.loginReceiver);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Inner class so it can call bindWeixin and showToast on the enclosing activity.
     */
    public class WX_LoginBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String openId;
            String unionId;
            String nickname;
            String icon;

            String action = intent.getAction();

            // The action is checked again even though the filter accepts only WX_LOGIN.
            if(!TextUtils.isEmpty(action) && action.equals("WX_LOGIN")) {
                openId = intent.getStringExtra("openid");
                unionId = intent.getStringExtra("unionid");
                nickname = intent.getStringExtra("nickname");
                icon = intent.getStringExtra("headimgurl");

                // openid is the only required field; unionid, nickname and headimgurl may be null
                // and are dropped in bindWeixin, with headimgurl sent as "icon".
                if(!TextUtils.isEmpty(openId)) {
                    bindWeixin(openId, unionId, nickname, icon);
                } else {
                    SettingNewActivity.this.showToast(SettingNewActivity.this.getString(R.string.lost_openid));
                }
            }
        }
    };
}
