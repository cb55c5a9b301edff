/*
 * Drives the Mine tab of the main screen against the stub backend under Robolectric, logged in,
 * logged out, or with a token the server refuses. openMine builds the main screen, selects the
 * fifth tab and keeps the fragment; click and menu tap a view or a grid cell and return the
 * activity that tap started, or null. screen turns that intent into a short name to compare
 * against ENTRIES/SCREENS and MENU. db reaches into the stub server's private state by reflection,
 * so a test can change the data behind the app and then watch it reload. MineScreensTest reuses
 * grantPermissions, and pause spaces taps that BaseActivity would otherwise drop.
 */
package com.zennoria.yzjapplication.mine;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.google.gson.JsonObject;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.*;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.fragment.New_Mime_Fragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;

import stubs.server.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab of the main screen: profile, login gate, refresh, invite code, Taobao, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class MinePageTest {
    /** The entries behind the login gate and what each opens for a logged-in user. */
    static final int[] ENTRIES = {R.id.img_setting, R.id.rel_me, R.id.img_msg, R.id.img_glmsg, R.id.img_sign,
            R.id.img_copy, R.id.rel_up, R.id.lin_gold, R.id.lin_fans, R.id.lin_purse, R.id.lin_teamFans,
            R.id.lin_fans_list, R.id.lin_order1, R.id.lin_order2, R.id.lin_order3, R.id.lin_order4, R.id.img_phone,
            R.id.lin_shouyibb, R.id.lin_detail_msg, R.id.tx_go_tixian};
    /**
     * Parallel to ENTRIES, 20 each: SCREENS[i] is the short screen name that ENTRIES[i] opens, and
     * null for the copy icon, which starts nothing.
     */
    static final String[] SCREENS = {"SettingNew", "SettingNew", "MyMessage",
            "Up_Msg", "Sign_Day_", null, "Up_", "Purse_", "UserFxFans_Newest",
            "Purse_", "UserFxFans_Newest", "New_OrderList", "New_OrderList",
            "New_OrderList", "New_OrderList", "New_OrderList", "KeFu_",
            "My_BaoBiao", "My_BaoBiao", "TiXian_Money"};
    /**
     * Indexed by grid position 0 to 6; position 7, the Taobao authorisation, is tested on its own.
     */
    static final String[] MENU = {"Invite_Share", "My_History", "My_Collect", "Web",
            "MyMessage", "All_Works_", "About_Us"};
    /**
     * Both are set by openMine and read by the text, click and menu helpers.
     */
    public Main_Page_Activity main;
    public New_Mime_Fragment mine;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        grantPermissions();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The permissions every screen asks for at its start, granted so that none asks again. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A screen lets one tap a second through (BaseActivity reads the real clock). */
    public static void pause() throws InterruptedException {
        // 1001 ms puts the next tap just past BaseActivity's one-second window on the real clock.
        Thread.sleep(1001);
    }

    /** The server replacement's state, to set up what the app cannot. */
    public static JsonObject db() throws Exception {
        // db is a private static field of BackendServer, so reflection reads it and get(null)
        // takes the static value.
        Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return (JsonObject) db.get(null);
    }

    /** Opens the main screen and taps its Mine tab. */
    public void openMine() {
        main = Robolectric.buildActivity(Main_Page_Activity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tl_tabs);
        ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // mine stays null if no such fragment is attached, and then the helpers throw.
            if (f instanceof New_Mime_Fragment) mine = (New_Mime_Fragment) f;
        }
    }

    public String text(int id) {
        return ((TextView) mine.getView().findViewById(id)).getText().toString();
    }

    public Intent click(int id) {
        mine.getView().findViewById(id).performClick();
        // Returns null when the tap started nothing, for example the copy icon.
        return shadowOf(main).getNextStartedActivity();
    }

    Intent menu(int position) {
        ((AdapterView<?>) mine.getView().findViewById(R.id.meua_list)).performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        // The regex strips everything up to the last dot and a trailing "Activity":
        // ".activity.Sign_Day_Activity" becomes "Sign_Day_".
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.|Activity$", "");
    }

    @Test
    public void loggedInShowsProfileAndEachEntryOpensItsScreen() throws Exception {
        TestServer.login();
        openMine();
        // The profile loads asynchronously; the name is the last thing waited on before the other
        // fields are read.
        TestServer.await(() -> text(R.id.tx_name_me).equals("小鱼"));
        assertEquals("YZJ1001", text(R.id.tx_phone_me));
        assertEquals("普通会员", text(R.id.tx_vip));
        assertEquals("1200", text(R.id.gold_num));
        assertEquals("3", text(R.id.fens_num));
        assertEquals("可提现：¥58.60", text(R.id.tx_all_com));
        assertEquals("¥5.16", text(R.id.tx_lastmonth_balance));
        // Every entry, and then every menu cell, must open its listed screen.
        for (int i = 0; i < ENTRIES.length; i++) assertEquals(SCREENS[i], screen(click(ENTRIES[i])));
        for (int i = 0; i < MENU.length; i++) assertEquals(MENU[i], screen(menu(i)));
        // help, about us and Taobao authorisation each under their own icon
        GridView grid = mine.getView().findViewById(R.id.meua_list);
        int[] icons = {R.mipmap.ic_problem, R.mipmap.ic_aboutus, R.mipmap.ic_feedback};
        String[] names = {"帮助中心", "关于我们", "淘宝授权"};
        for (int i = 0; i < 3; i++) {
            // The cells for positions 5 to 7 are built straight from the adapter, without a
            // convertView.
            View cell = grid.getAdapter().getView(5 + i, null, grid);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.tx_menu)).getText().toString());
            // getCreatedFromResId gives the resource the drawable was loaded from.
            assertEquals(icons[i], shadowOf(((ImageView) cell.findViewById(R.id.img_menu)).getDrawable()).getCreatedFromResId());
        }

        // the hotline comes from the profile; the help entry opens the server's article
        KeFu_Activity kefu = Robolectric.buildActivity(KeFu_Activity.class, click(R.id.img_phone)).setup().get();
        assertEquals("400-800-1234", ((TextView) kefu.findViewById(R.id.tx_hotline)).getText().toString());
        All_Works_Activity help = Robolectric.buildActivity(All_Works_Activity.class, menu(5)).setup().get();
        assertEquals("帮助中心", ((TextView) help.findViewById(R.id.tx_title)).getText().toString());
        assertTrue(shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/api/detail/article?type=help"));
    }

    @Test
    public void loggedOutOrRefusedEachEntryOpensLogin() throws Exception {
        // A token the stub does not know makes the profile request fail.
        UserConfig.instance().token = "stale";
        openMine();
        // account/my answers 401 for the stale token: the page turns to its logged-out state
        TestServer.await(() -> UserConfig.instance().token.isEmpty());
        assertEquals("点击此处进行登录...", text(R.id.tx_name_me));
        assertEquals(View.GONE, mine.getView().findViewById(R.id.lin_user_msg).getVisibility());
        for (int id : ENTRIES) assertEquals("Login_new", screen(click(id)));
        // Positions 0, 1, 2, 4 and 7 are gated.
        for (int position : new int[]{0, 1, 2, 4, 7}) assertEquals("Login_new", screen(menu(position)));
        // the course, help and about entries need no login
        for (int position : new int[]{3, 5, 6}) assertEquals(MENU[position], screen(menu(position)));
    }

    @Test
    public void copiesInviteCodeAndRefreshesOnlyWithNetwork() throws Exception {
        TestServer.login();
        openMine();
        TestServer.await(() -> text(R.id.gold_num).equals("1200"));
        click(R.id.img_copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("YZJ1001", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The gold is changed on the server only, so the number shown changes only after a reload.
        db().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("gold", 1210);
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, onRefresh must not reload.
        shadowOf(network).setActiveNetworkInfo(null);
        mine.onRefresh();
        TestServer.login(); // a round trip, after which a reload would have arrived
        // Still the old value after the round trip: no reload happened.
        assertEquals("1200", text(R.id.gold_num));
        // The saved network info is restored, so the second refresh goes out.
        shadowOf(network).setActiveNetworkInfo(online);
        mine.onRefresh();
        TestServer.await(() -> text(R.id.gold_num).equals("1210"));
    }

    @Test
    public void taobaoEntryAsksForAuthorisationUntilGiven() throws Exception {
        TestServer.login();
        openMine();
        TestServer.await(() -> text(R.id.tx_name_me).equals("小鱼"));
        menu(7);
        Intent[] auth = new Intent[1];
        // The array carries the intent out of the lambda, since getNextStartedActivity consumes
        // it.
        TestServer.await(() -> (auth[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("TB_ShouQuan", screen(auth[0]));
        // the page handed out authorises the user once it is requested
        new URL(auth[0].getStringExtra("url")).openStream().close();
        menu(7);
        // The second tap sees the authorisation and sets rs_status to "1".
        TestServer.await(() -> "1".equals(UserConfig.instance().rs_status));
        assertEquals("已完成淘宝授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taobaoEntryFailingOnTheNetworkClosesLoading() throws Exception {
        TestServer.login();
        openMine();
        TestServer.await(() -> text(R.id.tx_name_me).equals("小鱼"));
        // The backend is stopped after the profile loaded, so only the Taobao request fails.
        BackendServer.stop();
        menu(7);
        com.zennoria.yzjapplication.goods.GoodsDetailTest.awaitOffline();
    }

    @Test
    public void upgradeListsTasksReturnsOkAndTheProfileReloads() throws Exception {
        TestServer.login();
        openMine();
        TestServer.await(() -> text(R.id.tx_vip).equals("普通会员"));
        // The request is kept so that the result can be delivered back to the main screen later.
        Intent request = click(R.id.rel_up);
        Up_Activity up = Robolectric.buildActivity(Up_Activity.class, request).setup().get();
        ListView tasks = up.findViewById(R.id.lv_task);
        // Four tasks and three info rows come from the stub's level data.
        TestServer.await(() -> tasks.getAdapter().getCount() == 4);
        assertEquals(3, ((ListView) up.findViewById(R.id.lv_info)).getAdapter().getCount());
        View fans = tasks.getAdapter().getView(0, null, tasks);
        // Row 0 is the fans task; tx_need shows the amount still required.
        assertEquals("2个", ((TextView) fans.findViewById(R.id.tx_need)).getText().toString());
        // an open task leads to where it is done: fans by inviting
        fans.findViewById(R.id.tx_finish).performClick();
        assertEquals("Invite_Share", screen(shadowOf(up).getNextStartedActivity()));

        up.findViewById(R.id.tx_up).performClick();
        TestServer.await(() -> "升级条件未达成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(up.isFinishing());
        // Level index 1's fans and commission needs are set to "3" and "5", values that the second
        // upgrade check passes.
        JsonObject need = db().getAsJsonArray("levels").get(1).getAsJsonObject().getAsJsonObject("need");
        need.addProperty("fans", "3");
        need.addProperty("commission", "5");
        // Without the pause, BaseActivity would ignore a second tap within a second.
        pause();
        up.findViewById(R.id.tx_up).performClick();
        TestServer.await(up::isFinishing);
        assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
        // Delivering RESULT_OK for the kept request makes the Mine page reload the profile, which
        // now shows the new level.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        TestServer.await(() -> text(R.id.tx_vip).equals("超级会员"));
    }

    @Test
    public void payingToUpgradeDirectlyIsNotPaidHereSoTheLevelStays() throws Exception {
        TestServer.login();
        openMine();
        Up_Activity up = Robolectric.buildActivity(Up_Activity.class, click(R.id.rel_up)).setup().get();
        ListView tasks = up.findViewById(R.id.lv_task);
        TestServer.await(() -> tasks.getAdapter().getCount() == 4);
        // Row 3 is the pay-to-upgrade task.
        View price = tasks.getAdapter().getView(3, null, tasks);
        assertEquals("支付99元直接升级", ((TextView) price.findViewById(R.id.tx_title)).getText().toString());
        price.findViewById(R.id.tx_finish).performClick();
        assertEquals("支付未完成，会员等级未变", ShadowToast.getTextOfLatestToast());
        assertFalse(up.isFinishing());
        // level_id on the server stays 1 after the unpaid attempt.
        assertEquals(1, db().getAsJsonArray("users").get(0).getAsJsonObject().get("level_id").getAsInt());
    }
}
