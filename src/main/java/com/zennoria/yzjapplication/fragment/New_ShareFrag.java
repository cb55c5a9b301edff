/*
 * Shows one of three invite posters with the user's invite code and a QR code of the share URL.
 * When a "share" broadcast carries this fragment's poster index, it draws the poster layout into a
 * bitmap, saves it, opens the OnekeyShare sheet and adds the image to the gallery. The QR content
 * is cached in UserConfig.app_id; when that is empty, it is first fetched from user/appinfo. The
 * broadcast receiver is registered in initRootView and unregistered in onDestroy, so each live
 * instance hears every broadcast and filters it by index.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.zxing.WriterException;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.sign.AppUtils;
import com.zennoria.yzjapplication.sign.ImageSaver;
import com.zennoria.yzjapplication.sign.QrCodeUtil;
import com.zennoria.yzjapplication.sign.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;


public class New_ShareFrag extends BaseLazyFragment {

    /**
     * Read from the "index" argument and stays 0 when there are no arguments, so poster 0 is the
     * default; it also selects which instance answers a share broadcast.
     */
    private int posterIndex;

    private RelativeLayout shareLayout;

    private ImageView bgImage,codeImage;

    private TextView codeText;

    private UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        userConfig=UserConfig.instance();
        return R.layout.new_share_frag;
    }

    @Override
    protected void initRootView(View view) {
        Bundle argument=getArguments();
        if (argument!=null){
            posterIndex=argument.getInt("index");
        }

        bgImage=  view.findViewById(R.id.img_bg);
        codeImage=  view.findViewById(R.id.img_code);
        codeText= view.findViewById(R.id.tx_code);
        codeText.setText(getString(R.string.invite_code)+userConfig.encode_uid);

        shareLayout=view.findViewById(R.id.rel_img);

        // Any index other than 0, 1 or 2 leaves bgImage with whatever the layout gives it.
        switch (posterIndex){
            case 0:
                bgImage.setImageResource(R.mipmap.ic_poster1);
                break;
            case 1:
                bgImage.setImageResource(R.mipmap.ic_poster2);
                break;
            case 2:
                bgImage.setImageResource(R.mipmap.ic_poster3);
                break;
            default:
                break;
        }

        //注册分享广播接收事件
        registerShareReceiver();

        //获取APP二维码信息
        if (TextUtils.isEmpty(userConfig.app_id)){
            // Runs only when no share URL is cached; the response handler calls showQrCode itself
            // once it has stored one.
            loadAppInfo();
        }else{
            // A cached URL is reused without any request.
            showQrCode();
        }
    }

    /**
     * 显示二维码
     */
    private void showQrCode(){
        Bitmap bitmap= null;
        try {
            // Encodes app_id as a QR bitmap with 400 as the size argument; on a WriterException
            // bitmap stays null and codeImage keeps its current content.
            bitmap = QrCodeUtil.createQrCode(userConfig.app_id,400);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (bitmap!=null)
            codeImage.setImageBitmap(bitmap);
    }

    /**
     * 获取APP相关信息，包括app的二维码信息
     */
    private void loadAppInfo(){
        // A missing invite code is replaced with "" and stored back in UserConfig, so the request
        // sends an empty invite value.
        if (TextUtils.isEmpty(userConfig.invite_code)){
            userConfig.invite_code="";
        }
        // The signed string is the endpoint path with "/" turned into a comma, followed by the
        // sign key: "user,appinfo," plus Configure.sign_key.
        OkHttpUtils.post()
                .url(ApiConfig.baseUrl+"user/appinfo")
                .addParams("sign",SignUtil.sign("user,appinfo,"+ Configure.sign_key))
                .addParams("invite",userConfig.invite_code)
                .addHeader("Authorization","Bearer "+userConfig.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object=new JSONObject(response);
                    // Only code 200 with a share_url can update the QR code. 401 asks the user to
                    // log in, any other code shows a failure toast, a malformed body is only
                    // logged, and network errors show a toast.
                    if (object.getInt("code")==200){
                        JSONObject data=object.getJSONObject("data");

                        if (data.has("share_url")){
                            // share_url is stored even when it is empty, but only a non-empty
                            // value redraws the QR code.
                            userConfig.app_id=data.getString("share_url");
                            if (!TextUtils.isEmpty(userConfig.app_id)){
                                showQrCode();
                            }
                        }
                    }else if (object.getInt("code")==401){
                        showToast(getString(R.string.login_to));
                    }else{
                        showToast(getString(R.string.get_QC));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareReceiver!=null){
            // Pairs with the registration made in initRootView on the same activity.
            getActivity().unregisterReceiver(shareReceiver);
        }
    }

    //注册分享广播接收事件
    private void registerShareReceiver(){
        IntentFilter intentFilter=new IntentFilter();
        // Every instance registers for the same plain action string, so one broadcast reaches all
        // of them and the index check below picks the one that captures.
        intentFilter.addAction("share");
        getActivity().registerReceiver(shareReceiver,intentFilter);
    }

    BroadcastReceiver shareReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent!=null) {
                if (intent.getAction().equals("share")) {
                    // A broadcast without an "index" extra counts as 0 and so targets the poster 0
                    // fragment.
                    int selectIndex=intent.getIntExtra("index",0);
                    if (selectIndex==posterIndex){
                        captureLayout(shareLayout);
                    }
                }
            }
        }
    };

    /**
     * 截屏当前能显示的区域
     * @param view 要截图的View
     */
    private void captureLayout(RelativeLayout view){
        // The bitmap takes the view's current size. RGB_565 has no alpha, so the canvas is filled
        // white first, and any transparent parts of the layout end up on white.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        if (bitmap!=null)
          saveBitmap(bitmap);
    }

    private void saveBitmap(final Bitmap bitmap){
        // The loading dialog opened here is dismissed on the UI thread once the save returns.
        showLoading(getActivity(),getString(R.string.loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (bitmap!=null) {
                        // The worker thread only posts back to the UI thread; saving, sharing and
                        // the gallery copy all run there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String imagePath = ImageSaver.saveBitmap(getActivity(), bitmap, "JPG_Share");
                                dismissLoading();
                                // An empty path means nothing was saved, so nothing is shared; the
                                // dialog has already been dismissed either way.
                                if (!TextUtils.isEmpty(imagePath)) {
                                    shareImage(imagePath);
                                    //保存到图库
                                    AppUtils.saveImageToGallery(getActivity(), bitmap, imagePath);
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //分享图片
    private void shareImage(final String imagePath){
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.app_name));
        oks.setImagePath(imagePath);
        // 分享回调，判断分享的平台，在回调中修改分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                //判断是否是QQ、QQ空间分享
                if (platform.getName().equalsIgnoreCase(QQ.NAME)){
                    shareParams.setText(null);
                    shareParams.setTitle(null);
                    shareParams.setTitleUrl(null);
                    shareParams.setImagePath(imagePath);
                } else if (platform.getName().equalsIgnoreCase(QZone.NAME)) {
                    shareParams.setText(null);
                    shareParams.setTitle(null);
                    shareParams.setTitleUrl(null);
                    shareParams.setImagePath(imagePath);
                }
            }
        });
        oks.setText("test");
        oks.show(getActivity());
    }
}
