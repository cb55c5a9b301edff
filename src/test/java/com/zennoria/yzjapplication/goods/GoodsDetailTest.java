/*
 * Exercises the detail screen for goods and the screens it starts (login, authorisation, coupon
 * link, share and shop pages) against TestServer, which each test starts and stops. Its public
 * static helpers are shared with JdPddGoodsDetailTest. texts joins view texts for single
 * comparisons, started and screen poll for the next launched intent, idle runs the main looper on
 * simulated time, and nextClick waits out the click lock in real time. Started activities are only
 * recorded, so follow-up screens are built from the recorded intent. State shared between steps
 * lives in UserConfig.instance(), SharedPrefsHelper files and the server.
 */
package com.zennoria.yzjapplication.goods;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.*;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.custom.ConfirmDialog;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.sign.SharedPrefsHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Goods_DetailActivity (Taobao/Tmall goods) and the screens it opens, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    /**
     * Title of good 560001001 as the server returns it; the title, history and share-text checks
     * all compare with it.
     */
    static final String DRESS = "春季新款碎花连衣裙女";

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Granted before any screen is built, so permission requests are never started during the
        // tests.
        grantPermissions();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    // granted up front, so BaseActivity starts no permission request among the screens
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    public static String texts(Activity a, int... ids) {
        // Searches from the decor view, so any id in the activity's window can be read.
        return texts(a.getWindow().getDecorView(), ids);
    }

    /** The texts of the views, joined with "|". */
    public static String texts(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        // Every id must name a TextView. A "|" goes before every text but the first, so texts "a",
        // "b", "c" give "a|b|c". An empty text keeps its slot, as in "x||z".
        for (int id : ids) out.append(out.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        return out.toString();
    }

    public static void idle(long ms) {
        // Advances Robolectric's clock and runs the main-looper tasks that fall due, so timed
        // posts such as the picture pager's advance fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static String clipboard() {
        // Reads the text of the application's clipboard, where the copy actions put their text.
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    // BaseActivity lets one click a second through, timed by the wall clock
    public static void nextClick() throws InterruptedException {
        // One millisecond more than a second, so the wall-clock gap is strictly past the lock
        // window.
        Thread.sleep(1001);
    }

    public static Intent started(Activity a) throws Exception {
        // One-element holder, because the lambda can capture only effectively final locals. The
        // intent found inside the poll is handed back through it.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so each call yields the next recorded
        // launch. The assignment keeps the one that ended the wait.
        TestServer.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String screen(Activity a) throws Exception {
        // The class name of the next started screen, for comparing with a.class.getName().
        return started(a).getComponent().getClassName();
    }

    public static void awaitLogout(Activity a) throws Exception {
        TestServer.await(() -> {
            // Each poll advances the looper by 100 ms so that posted work, such as clearing the
            // session, gets to run.
            idle(100);
            return UserConfig.instance().token.isEmpty();
        });
        // After the session is cleared, the screen that follows must be the login screen.
        assertEquals(Login_new.class.getName(), screen(a));
    }

    /** Confirms the authorisation dialog, then opens the page that tbk/auth handed out. */
    public static void authorise(Activity a) throws Exception {
        // Waits for the confirmation dialog; the latest dialog is the one the buy or share tap
        // opened.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        Intent auth = started(a);
        assertEquals(TB_ShouQuanActivity.class.getName(), auth.getComponent().getClassName());
        // The handed-out url is requested directly with OkHttp instead of building the
        // authorisation screen, and the response is closed at once. Afterwards the same button
        // leads to the coupon link.
        new OkHttpClient().newCall(new Request.Builder().url(auth.getStringExtra("url")).build()).execute().close();
    }

    /** Taps with the server gone: the loading dialog closes and the network error toast shows. */
    public static void offline(View button) throws Exception {
        button.performClick();
        awaitOffline();
    }

    /** The loading dialog just shown closes, and the user is told that the request failed on the network. */
    public static void awaitOffline() throws Exception {
        // Captured right after the click while it still shows, so the wait watches that same
        // dialog close.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        TestServer.await(() -> !loading.isShowing());
        assertEquals("网络异常，请检查重试...", ShadowToast.getTextOfLatestToast());
        // Cleared so a later toast check cannot see this error.
        ShadowToast.reset();
    }

    public static List<String> collectedIds(Context c) {
        List<String> ids = new ArrayList<>();
        // The "listMap" entry of the "MySharedPre" file holds a list of maps whose keys are the
        // collected goods ids, so all key sets are merged into one list.
        for (Map<String, Object> map : new SharedPrefsHelper(c, "MySharedPre").get("listMap")) ids.addAll(map.keySet());
        return ids;
    }

    static Goods_DetailActivity open(String id) throws Exception {
        // The good is chosen by the "GoodsId" extra. The seller name is awaited as the sign that
        // the detail reply has been bound; callers then read the other fields without waiting.
        Goods_DetailActivity a = Robolectric.buildActivity(Goods_DetailActivity.class,
                new Intent().putExtra("GoodsId", id)).setup().get();
        TestServer.await(() -> texts(a, R.id.tx_sj_name).length() > 0);
        return a;
    }

    @Test
    public void showsTheGoodWithPicturesSellerAndDetailPage() throws Exception {
        Goods_DetailActivity a = open("560001001");
        TextView title = a.findViewById(R.id.tx_goods_name);
        // The two leading spaces carry an image span over the first character, placed in front of
        // the title.
        assertEquals("  " + DRESS, title.getText().toString());
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, 1, CenteredImageSpan.class).length);
        // In the expected text, 33.96 equals the 30.0 coupon plus the 3.96 share amount.
        assertEquals("¥99.0|原价129.0|已售3210|¥30.0优惠券|领券省¥33.96|分享赚¥3.96|衣恋官方旗舰店|4.9", texts(a, R.id.tx_price,
                R.id.tx_old_price, R.id.tx_sale_num, R.id.tx_quan_price, R.id.tx_dh_pay, R.id.tx_go_pay, R.id.tx_sj_name, R.id.tx_ms1));
        // Only the date shape is checked, not a fixed date.
        assertTrue(texts(a, R.id.tx_quan_tima).matches("有效期至：\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl().endsWith("/h5/detail/tb?gid=560001001"));

        TextView reason = a.findViewById(R.id.tx_goods_detail);
        assertEquals("推荐理由：显瘦碎花，春夏都能穿 复制", reason.getText().toString());
        Spanned spanned = (Spanned) reason.getText();
        // The clickable span sits on the last character, the trailing copy label. It copies the
        // reason alone, without the prefix or the label.
        spanned.getSpans(spanned.length() - 1, spanned.length(), ClickableSpan.class)[0].onClick(reason);
        assertEquals("显瘦碎花，春夏都能穿", clipboard());
        // Tapping the title copies its text, the two leading spaces included.
        title.performClick();
        assertEquals("  " + DRESS, clipboard());

        // two pictures: two dots, the first lit; after 6 s the pager moves on and the second is lit
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.my_ad_viewpage);
        LinearLayout dots = a.findViewById(R.id.ll_tag);
        assertEquals(2, dots.getChildCount());
        // 6100 ms is just past one 6 s interval, so the pager moves exactly once, from item 0 to
        // item 1.
        idle(6100);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.mipmap.page_point_selected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void historyAndRecommendationsFillTheGridsAndATapRebinds() throws Exception {
        // Signed in first. The recommendation grid gets its adapter after the detail reply, so the
        // adapter is awaited before counting.
        TestServer.login();
        Goods_DetailActivity first = open("560001001");
        GridView recommend = first.findViewById(R.id.xs_gridview);
        TestServer.await(() -> recommend.getAdapter() != null);
        assertEquals(2, recommend.getAdapter().getCount());
        // The view argument may be null here. Tapping position 1 rebinds the same screen to that
        // recommendation, as the title check shows.
        recommend.performItemClick(null, 1, 1);
        assertEquals("  " + ((CommodyList.DataBean) recommend.getAdapter().getItem(1)).getTitle(), texts(first, R.id.tx_goods_name));

        // the viewed goods are kept locally (newest first), so the next screen lists them
        Goods_DetailActivity second = open("560001003");
        GridView history = second.findViewById(R.id.gridview);
        // Index 1 is the dress, because the recommendation tapped on the first screen was viewed
        // after it and newest comes first.
        assertEquals(DRESS, ((CommodyList.DataBean) history.getAdapter().getItem(1)).getTitle());
        // a tapped history good rebinds the screen; its history lists each good once
        history.performItemClick(null, 1, 1);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) ids.add(((CommodyList.DataBean) history.getAdapter().getItem(i)).getGoodsID());
        // Equal sizes mean no goods id appears twice, even though the tapped good was already in
        // the history.
        assertEquals(history.getAdapter().getCount(), ids.size());

        // without the local list the history comes from the server
        new SharedPrefsHelper(second, "MySharedPre_His").clear();
        GridView serverHistory = open("560001005").findViewById(R.id.gridview);
        // At least three entries from the server's history.
        TestServer.await(() -> serverHistory.getAdapter().getCount() >= 3);
    }

    @Test
    public void collectNeedsLoginThenTogglesOnTheServerAndLocally() throws Exception {
        Goods_DetailActivity a = open("560001001");
        // Without a session, collecting sends the user to the login screen.
        a.findViewById(R.id.img_collect).performClick();
        assertEquals(Login_new.class.getName(), screen(a));

        TestServer.login();
        // The earlier tap started the lock window, so this real wait lets the next tap through.
        nextClick();
        a.findViewById(R.id.img_collect).performClick();
        TestServer.await(() -> texts(a, R.id.tx_collect).equals("已收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A successful collect writes the id into the local "listMap" as well as the server.
        assertTrue(collectedIds(a).contains("560001001"));

        // a fresh screen without the local list learns it from account/collectlist
        new SharedPrefsHelper(a, "MySharedPre").clear();
        Goods_DetailActivity again = open("560001001");
        TestServer.await(() -> texts(again, R.id.tx_collect).equals("已收藏"));
        again.findViewById(R.id.img_collect).performClick();
        TestServer.await(() -> texts(again, R.id.tx_collect).equals("收藏"));
        // The second tap uncollects: the label returns to its plain form and the id leaves the
        // local list.
        assertFalse(collectedIds(again).contains("560001001"));
    }

    @Test
    public void buyAndShareGoThroughLoginAuthorisationAndCouponBuy() throws Exception {
        Goods_DetailActivity a = open("560001001");
        a.findViewById(R.id.tx_dh_pay).performClick();
        assertEquals(Login_new.class.getName(), screen(a));
        // A token the server rejects: the share tap then clears the session and opens the login
        // screen.
        UserConfig.instance().token = "expired";
        nextClick();
        a.findViewById(R.id.tx_go_pay).performClick();
        awaitLogout(a);

        // a stale "authorised" flag: the server refuses and its msg is shown
        TestServer.login();
        // The local flag claims authorisation, but the server refuses and its message is shown as
        // a toast.
        UserConfig.instance().rs_status = "1";
        nextClick();
        a.findViewById(R.id.tx_exchange).performClick();
        TestServer.await(() -> "请先完成淘宝授权".equals(ShadowToast.getTextOfLatestToast()));

        // With the flag at "0" the tap asks for authorisation first. After that, the same button
        // opens the coupon link as an ACTION_VIEW intent.
        UserConfig.instance().rs_status = "0";
        nextClick();
        a.findViewById(R.id.tx_dh_pay).performClick();
        authorise(a);
        nextClick();
        a.findViewById(R.id.tx_dh_pay).performClick();
        Intent coupon = started(a);
        assertEquals(Intent.ACTION_VIEW, coupon.getAction());
        assertTrue(coupon.getDataString().contains("/h5/coupon?gid=560001001"));

        nextClick();
        a.findViewById(R.id.tx_go_pay).performClick();
        Intent share = started(a);
        assertEquals(GoodsShareActivity.class.getName(), share.getComponent().getClassName());

        // the share screen shows the code and link of coupon/buy, copies the text, shares the pictures
        GoodsShareActivity s = Robolectric.buildActivity(GoodsShareActivity.class, share).setup().get();
        String shareText = texts(s, R.id.tx_share_text);
        assertTrue(shareText.startsWith(DRESS + "\n【原价】¥129.0\n【券后价】¥99.0\n【领券】http"));
        assertTrue(shareText.contains("/h5/s/560001001") && shareText.contains("￥Tb8aB3kQ￥"));
        s.findViewById(R.id.tx_copy).performClick();
        assertEquals(shareText, clipboard());
        nextClick();
        s.findViewById(R.id.tx_share).performClick();
        // The started intent is a chooser that wraps the send intent in EXTRA_INTENT, with one
        // stream for each of the two pictures.
        Intent send = started(s).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Over the whole flow, BackendServer must not have received "signkey".
        assertFalse(stubs.server.BackendServer.received("signkey"));

        // a good whose lookup failed has nothing to buy or share
        Goods_DetailActivity none = Robolectric.buildActivity(Goods_DetailActivity.class, new Intent().putExtra("GoodsId", "999")).setup().get();
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        none.findViewById(R.id.tx_dh_pay).performClick();
        nextClick();
        none.findViewById(R.id.tx_go_pay).performClick();
        idle(100);
    }

    @Test
    public void networkErrorsDuringTheAuthorisationCloseTheLoadingDialog() throws Exception {
        TestServer.login();
        Goods_DetailActivity a = open("560001001");
        a.findViewById(R.id.tx_dh_pay).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // Stopped after the dialog appears, so the confirm tap's request meets no server.
        stubs.server.BackendServer.stop();
        offline(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok));
        nextClick();
        // A second failure, this time from the buy button, must also close its loading dialog and
        // show the error toast.
        offline(a.findViewById(R.id.tx_dh_pay));
    }

    @Test
    public void shopPageHandsBackATappedGoodAndTheUpgradeEntryOpensUpActivity() throws Exception {
        // With level 100 the upgrade entry is hidden, even on a screen opened without a good; with
        // level 1 it is shown.
        UserConfig.instance().level_id = 100;
        assertEquals(View.GONE, Robolectric.buildActivity(Goods_DetailActivity.class).setup().get().findViewById(R.id.rel_up).getVisibility());
        UserConfig.instance().level_id = 1;
        Goods_DetailActivity a = open("560001001");
        a.findViewById(R.id.rel_up).performClick();
        assertEquals(Up_Activity.class.getName(), screen(a));
        nextClick();
        a.findViewById(R.id.tx_jind).performClick();
        // The shop page is started for a result, so the good picked there can come back to this
        // screen.
        ShadowActivity.IntentForResult shop = shadowOf(a).getNextStartedActivityForResult();
        String url = shop.intent.getStringExtra("url");
        assertTrue(url.endsWith("/h5/shop?sid=880001"));

        New_WebViewActivity w = Robolectric.buildActivity(New_WebViewActivity.class, shop.intent).setup().get();
        WebView web = w.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The shop url itself loads in place. A detail url of another good is intercepted, and the
        // web screen then finishes with result code 2 and that good in "goodsBean".
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiConfig.webUrl + "detail/tb?gid=560001003"));
        TestServer.await(w::isFinishing);
        assertEquals(2, shadowOf(w).getResultCode());
        Intent result = shadowOf(w).getResultIntent();
        CommodyList.DataBean goods = (CommodyList.DataBean) result.getSerializableExtra("goodsBean");
        assertEquals("560001003", goods.getGoodsID());

        // Handing the result back rebinds the detail screen to the returned good.
        shadowOf(a).receiveResult(shop.intent, 2, result);
        assertEquals("  " + goods.getTitle(), texts(a, R.id.tx_goods_name));
    }
}
