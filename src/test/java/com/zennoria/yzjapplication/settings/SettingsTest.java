/*
 * Drives the settings screen and the screens it opens under Robolectric against the local test
 * server. Before each test the server is started, storage and camera permissions are granted and a
 * user logs in; after it the server stops. Screens started for a result are captured with Started
 * and answered by hand, so the caller's onActivityResult runs without a real launch. Server state
 * is read back through call, which sends a second ApiClient request with the current token and
 * blocks until one of its callbacks fills the answer.
 */
package com.zennoria.yzjapplication.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.*;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.account.LoginTest;
import com.zennoria.yzjapplication.activity.*;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.TipDialog;
import com.zennoria.yzjapplication.mine.MinePageTest;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.wxapi.WXEntryActivity;
import com.zennoria.yzjapplication.fragment.New_Mime_Fragment;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.sign.SharedPrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.time.Duration;
import java.util.*;

import javax.imageio.ImageIO;

import okhttp3.Call;

import static com.zennoria.yzjapplication.goods.GoodsDetailTest.started;
import static com.zennoria.yzjapplication.goods.GoodsDetailTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the screens it opens: nickname, avatar crop, cache, logout, WeChat; Taobao authorisation. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by openSettings or, in the first test, from the intent the mine page started; text and
     * click read it, so one of these must run first.
     */
    private SettingNewActivity settings;

    @Before
    public void setUp() throws Exception {
        // The server must be up before login, since the login request goes to it.
        TestServer.start();
        // Granted up front so that the screens' permission checks find storage and camera access
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TestServer.login();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private void openSettings() {
        // Built with no intent extras, through create, start and resume.
        settings = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
    }

    private String text(int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the layout has no such id.
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
    }

    /** A second request to the server, with the user's token, to read its state. */
    private static JSONObject call(String module, String action, Map<String, String> params) throws Exception {
        // A one-element array lets the anonymous callback hand its string back to this method.
        final String[] answer = new String[1];
        ApiClient.request(module, action, params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request becomes an empty object, so the wait below still ends; callers
                // that then read "data" get a JSONException.
                answer[0] = "{}";
            }
        });
        // Polls until either callback has set the answer.
        TestServer.await(() -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    private static JSONObject appuser() throws Exception {
        // Reads data.appuser from the account/my response; a failed request yields "{}" here, so
        // getJSONObject throws.
        return call("account", "my", new HashMap<String, String>()).getJSONObject("data").getJSONObject("appuser");
    }

    @Test
    public void openedFromMinePageShowsUserAndSavesNickname() throws Exception {
        Main_Page_Activity main = Robolectric.buildActivity(Main_Page_Activity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tl_tabs);
        ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
        New_Mime_Fragment mine = null;
        // The last matching fragment wins; with none, mine stays null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof New_Mime_Fragment) mine = (New_Mime_Fragment) f;
        }
        TextView gold = mine.getView().findViewById(R.id.gold_num);
        // A gold count of 1200 shows the user's data has arrived from the server before settings
        // is opened.
        TestServer.await(() -> "1200".equals(gold.getText().toString()));
        mine.getView().findViewById(R.id.img_setting).performClick();
        // Building from the started intent passes the mine page's extras through to settings.
        settings = Robolectric.buildActivity(SettingNewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("小鱼", text(R.id.tx_nickname));
        assertEquals(TestServer.PHONE, text(R.id.tx_phoneNum));
        assertEquals("xiaoyu_1001", text(R.id.tx_weixin));

        click(R.id.rel_name);
        // Started consumes the for-result request that the name row's tap queued.
        Started request = new Started(settings);
        assertEquals(SelectNameActivity.class.getName(), request.intent.getComponent().getClassName());
        SelectNameActivity select = Robolectric.buildActivity(SelectNameActivity.class, request.intent).setup().get();
        EditText name = select.findViewById(R.id.edit_name);
        assertEquals("小鱼", name.getText().toString());
        // A single space is rejected the same way as an empty name, and nothing is saved.
        name.setText(" ");
        select.findViewById(R.id.tx_save).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        name.setText("大鱼");
        Thread.sleep(1001); // one click per second reaches a screen
        select.findViewById(R.id.tx_save).performClick();
        TestServer.await(select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Settings' onActivityResult shows the new name; the server read below confirms it was
        // also saved remotely.
        request.answer(Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("大鱼", text(R.id.tx_nickname));
        assertEquals("大鱼", appuser().getString("nickname"));
    }

    /** The request a screen started for a result, and a way to hand the result back. */
    private static class Started {
        /**
         * Started keeps the screen that made the request, the intent it started and its request
         * code, so a result can be routed back to that screen later.
         */
        final Activity from;
        final Intent intent;
        final int requestCode;

        Started(Activity from) {
            this.from = from;
            // Null when no for-result start is queued, in which case the next line throws; each
            // construction consumes one request.
            ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            this.intent = next.intent;
            this.requestCode = next.requestCode;
        }

        void answer(int resultCode, Intent data) {
            // Robolectric matches the intent to its request code and calls onActivityResult on the
            // starting screen.
            shadowOf(from).receiveResult(intent, resultCode, data);
        }
    }

    /** A small picture: Picasso re-reads what the legacy decoder read, within its 64 KB mark. */
    private static File writePng(File file) throws Exception {
        // A blank 100 by 75 RGB picture; any existing file is overwritten and the same file is
        // returned for chaining.
        BufferedImage image = new BufferedImage(100, 75, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedAndShown() throws Exception {
        openSettings();
        click(R.id.img_circle);
        // Item 0 of the avatar dialog is the gallery; item 1, used below, is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Started pick = new Started(settings);
        assertEquals("android.intent.action.PICK", pick.intent.getAction());
        File photo = writePng(new File(settings.getFilesDir(), "gallery.png"));
        // The picture comes back as a file: URI, from which the screen can read a path.
        pick.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Started crop = new Started(settings);
        // The screen copies the picked picture to a file and hands its path to the cropper under
        // request code 102.
        assertEquals(102, crop.requestCode);
        assertTrue(new File(crop.intent.getStringExtra("img_url")).exists());

        New_Cropper_Activity cropper = Robolectric.buildActivity(New_Cropper_Activity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.pay_money).performClick();
        // Tapping upload before any crop shows a toast and does not finish the cropper.
        assertEquals("您还未裁剪出需要上传的图片", ShadowToast.getTextOfLatestToast());
        cropper.findViewById(R.id.tet_2).performClick();
        cropper.findViewById(R.id.tet_ok).performClick();
        // A crop leaves its preview drawable in img_newicon, which lets the upload tap finish the
        // cropper.
        assertNotNull(((ImageView) cropper.findViewById(R.id.img_newicon)).getDrawable());
        cropper.findViewById(R.id.pay_money).performClick();
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The saved crop's file path comes back as logo_url.
        String logo = shadowOf(cropper).getResultIntent().getStringExtra("logo_url");
        assertTrue(new File(logo).exists());

        ImageView avatar = settings.findViewById(R.id.img_circle);
        // Kept so the wait below can tell a newly loaded picture from whatever was shown before.
        Drawable before = avatar.getDrawable();
        // Robolectric's content resolver reads no file: URI by itself; hand it the saved file
        shadowOf(settings.getContentResolver()).registerInputStreamSupplier(Uri.fromFile(new File(logo)), () -> {
            try {
                return new FileInputStream(logo);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        crop.answer(Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // Answering the crop request stores the file path as the user's icon.
        assertEquals(logo, UserConfig.instance().icon);
        // Picasso decodes off the main thread and hands the picture on after a delay of the clock
        TestServer.await(() -> {
            // Each poll advances the main looper by 100 ms so that delayed posts can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return avatar.getDrawable() instanceof BitmapDrawable && avatar.getDrawable() != before;
        });

        // the camera writes into the file it was handed, then the cropper opens on it
        Thread.sleep(1001);
        // The sleep above clears the one-second guard on taps before the avatar is tapped again.
        click(R.id.img_circle);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Started camera = new Started(settings);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // The output extra is the URI the camera app is to write its picture into.
        assertNotNull(camera.intent.getParcelableExtra("output"));
        // The screen creates an IMG_-prefixed file under the app's external pictures directory;
        // the test writes a picture into the first one, as a camera would.
        File[] shots = settings.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.startsWith("IMG_"));
        writePng(shots[0]);
        // A camera result carries no data, so the screen opens the cropper on the file it
        // prepared.
        camera.answer(Activity.RESULT_OK, null);
        assertEquals(New_Cropper_Activity.class.getName(),
                new Started(settings).intent.getComponent().getClassName());
    }

    @Test
    public void aPickedPictureWithoutAFilePathOpensNoCropper() throws Exception {
        openSettings();
        click(R.id.img_circle);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Started pick = new Started(settings);
        // the app's own file provider answers with a name and a size, and no file path column
        File photo = writePng(new File(settings.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shared.png"));
        pick.answer(Activity.RESULT_OK, new Intent().setData(android.support.v4.content.FileProvider.getUriForFile(settings,
                settings.getString(R.string.app_packe_name_phone) + ".fileprovider", photo)));
        // With no path to copy from, the screen starts nothing for a result.
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
    }

    @Test
    public void clearCacheEmptiesCacheAndBothPreferenceFiles() throws Exception {
        // 2048 bytes in the cache directory are shown as 2.00KB, since 2048 / 1024 = 2.00.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.tmp"))) {
            out.write(new byte[2048]);
        }
        List<Map<String, Object>> rows = Collections.singletonList(Collections.<String, Object>singletonMap("title", "goods"));
        // Both preference files are seeded with one row so that clearing each can be seen.
        new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "MySharedPre").put("list", rows);
        new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "MySharedPre_His").put("list", rows);
        openSettings();
        assertEquals("2.00KB", text(R.id.tx_cache));

        click(R.id.setting_cath);
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        // After clearing, the cache label is empty rather than a zero size.
        assertEquals("", text(R.id.tx_cache));
        assertEquals(0, settings.getCacheDir().listFiles().length);
        assertTrue(new SharedPrefsHelper(settings, "MySharedPre").get("list").isEmpty());
        assertTrue(new SharedPrefsHelper(settings, "MySharedPre_His").get("list").isEmpty());
    }

    @Test
    public void logoutAsksThenEndsTheSessionAndReturnsToMain() throws Exception {
        // Saved so the old token can be tried against the server after logout.
        String token = UserConfig.instance().token;
        openSettings();
        click(R.id.setting_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.dialog_text_about)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        TestServer.await(() -> "已退出登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settings.isFinishing());
        // The start of the main screen is posted with a delay; 500 ms of idle lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(Main_Page_Activity.class.getName(), main.getComponent().getClassName());
        assertEquals("logout", main.getAction());
        // The client side clears the token; the lines below check the server side.
        assertTrue(UserConfig.instance().token.isEmpty());

        UserConfig.instance().token = token;
        // Putting the old token back and asking again returns 401, so the server also ended the
        // session.
        assertEquals(401, call("account", "my", new HashMap<String, String>()).getInt("code"));
    }

    @Test
    public void bindWechatAsksTheSdkThenBindsTheUserOfWeChatsAnswer() throws Exception {
        openSettings();
        // Cleared so that only the logs from this tap are searched.
        ShadowLog.clear();
        click(R.id.rel_bind_wx);
        // no WeChat app on this host: the served SDK takes the login request and refuses it
        boolean asked = false;
        // Any log message starting with sendReq counts as the SDK having been asked.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) asked |= item.msg.startsWith("sendReq");
        assertTrue(asked);

        // WeChat answers through WXEntryActivity: a cancelled sign-in only closes it, a code binds
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled answer only finishes the entry screen and binds nothing.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(cancelled)).setup().get().isFinishing());
        // the action sent as any app can send it binds nothing: only the app's own answer reaches the screen
        settings.sendBroadcast(new Intent("WX_LOGIN").putExtra("openid", "wx-other-app"));
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog appears after a system-wide broadcast, because the screen listens only on the
        // local broadcast manager.
        assertNull(ShadowDialog.getLatestDialog());
        SendAuth.Resp signedIn = new SendAuth.Resp();
        signedIn.code = "auth-code-1";
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(signedIn)).setup().get().isFinishing());
        TestServer.await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // The expected openid comes from the WeChat sign-in helper for the same app id and code,
        // and must equal the one the server stored.
        assertEquals(stubs.wechat.WxSignIn.userInfo(ApiConfig.wxAppId, "auth-code-1").get("openid"), appuser().getString("app_wxopen_id"));

        // A local broadcast with no openid extra shows a failure toast.
        android.support.v4.content.LocalBroadcastManager.getInstance(settings).sendBroadcast(new Intent("WX_LOGIN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取微信信息失败", ShadowToast.getTextOfLatestToast());

        // With an open id already set, the next tap shows a toast and logs nothing, so the SDK is
        // not asked again.
        UserConfig.instance().wx_open_id = "wx-open-1001";
        ShadowLog.clear();
        Thread.sleep(1001);
        click(R.id.rel_bind_wx);
        assertEquals("已绑定微信", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogs().isEmpty());
    }

    /** The intent the WeChat app opens WXEntryActivity with, carrying its answer. */
    private static Intent fromWeChat(SendAuth.Resp resp) {
        Bundle answer = new Bundle();
        // The response writes its fields into the bundle, which becomes the intent's extras.
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=" + ApiConfig.wxAppId;
        // The extras carry the message content, SDK version and app package, and a checksum
        // computed from those same three values.
        return new Intent().putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    @Test
    public void profileShowsTheSignedInUsersDetails() throws Exception {
        // A fresh login through the login screen, which must finish, comes before the profile is
        // opened.
        assertTrue(LoginTest.submit(new Intent(), TestServer.PHONE, TestServer.PASSWORD).isFinishing());
        openSettings();
        click(R.id.rel_user_msg);
        UserMsgActivity profile = Robolectric.buildActivity(UserMsgActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // texts joins the five fields with |, in the order of the ids passed.
        assertEquals("昵称：小鱼|手机号：13800000000|邀请码：YZJ1001|会员等级：1|微信号：xiaoyu_1001", texts(profile,
                R.id.tx_user_nickname, R.id.tx_user_phone, R.id.tx_user_invite, R.id.tx_user_level, R.id.tx_user_wx));
        ImageView avatar = profile.findViewById(R.id.img_user_icon);
        Drawable placeholder = avatar.getDrawable();
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The avatar counts as loaded once its drawable differs from the placeholder.
            return avatar.getDrawable() != placeholder;
        });
    }

    @Test
    public void updateCheckSaysLatestOrHandsANewerVersionToTheMainScreensTip() throws Exception {
        // Built first so it is running and can take the update intent through newIntent.
        ActivityController<Main_Page_Activity> main = Robolectric.buildActivity(Main_Page_Activity.class).setup();
        openSettings();
        click(R.id.setting_update);
        // Tapping update hands the check to the main screen rather than running it in settings.
        Intent update = started(settings);
        assertEquals(Main_Page_Activity.class.getName(), update.getComponent().getClassName());
        main.newIntent(update);
        // With the served version newer, the main screen shows a TipDialog.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);

        // With the served version set to 1.0.0 the check finds nothing newer, shows a toast and
        // starts nothing.
        MinePageTest.db().getAsJsonObject("version").addProperty("version", "1.0.0");
        Thread.sleep(1001);
        click(R.id.setting_update);
        TestServer.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void taobaoAuthorisationShowsTheTradePageThenCloses() throws Exception {
        // The server's tbk/auth answer holds the authorisation URL under data.
        String url = call("tbk", "auth", new HashMap<String, String>()).getString("data");
        TB_ShouQuanActivity page = Robolectric.buildActivity(TB_ShouQuanActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        WebView web = page.findViewById(R.id.web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // the SDK initialises, signs in after 500 ms and opens the trade page in the same WebView
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String trade = shadowOf(web).getLastLoadedUrl();
        // The trade URL extends the first one with further parameters, one of them isv_code.
        assertTrue(trade.startsWith(url + "&") && trade.contains("isv_code=appisvcode"));
        // Full progress followed by 600 ms of idle finishes the page.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(page.isFinishing());

        // a link that is not http(s) is never loaded; the back button closes the page
        page = Robolectric.buildActivity(TB_ShouQuanActivity.class, new Intent().putExtra("url", "taobao://auth")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the same 500 ms, a non-http(s) link has still not been loaded.
        assertNull(shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        page.findViewById(R.id.back_btn).performClick();
        assertTrue(page.isFinishing());
    }
}
