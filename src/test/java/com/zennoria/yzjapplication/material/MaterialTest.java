/*
 * Runs the materials tab of the main screen and the invite-poster screen under Robolectric,
 * against the stub backend that TestServer starts before each test and stops after it, with a
 * logged-in user and storage and camera permissions granted. openMaterials builds the main screen,
 * selects the materials tab and waits for the first page of four rows. It also fills the shared
 * controller, main and list fields, so it must run before the newst, tag and row helpers. Long
 * presses, row clicks and copy taps are checked through the activities they start, the dialogs
 * they show, the broadcasts they send and the counters on the stub server. Several tests stop the
 * backend midway to drive the failure paths.
 */
package com.zennoria.yzjapplication.material;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.*;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.*;
import com.zennoria.yzjapplication.bean.*;
import com.zennoria.yzjapplication.custom.ConfirmDialog;
import com.zennoria.yzjapplication.fragment.Material_NewstFragment;
import com.zennoria.yzjapplication.fragment.Material_tag1;
import com.zennoria.yzjapplication.sign.QrCodeUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.server.BackendServer;

import static com.zennoria.yzjapplication.goods.GoodsDetailTest.awaitOffline;
import static com.zennoria.yzjapplication.lists.ListsTest.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The materials tab of Main_Page_Activity (list, paging, reload, details, sharing, code row); invite posters. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest {
    /**
     * Kept beside the activity so that a test can drive the screen through pause, stop and
     * destroy.
     */
    private ActivityController<Main_Page_Activity> controller;
    private Main_Page_Activity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login();
        // Granted on the application shadow before any screen is built, so that permission checks
        // at start already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private void openMaterials() throws Exception {
        // setup() takes the activity through create, start and resume; both the controller and the
        // activity are kept.
        main = (controller = Robolectric.buildActivity(Main_Page_Activity.class).setup()).get();
        TabLayout tabs = main.findViewById(R.id.tl_tabs);
        ((View) tabs.getTabAt(3).getCustomView().getParent()).performClick();
        // Runs the queued fragment transaction, so that the tab's fragments and views exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The list lives inside the first child fragment of the materials fragment, not in the
        // activity's own layout.
        list = tag().getView().findViewById(R.id.goods_listView);
        // Four is the size of the first page the stub serves; paging later brings it to six.
        TestServer.await(() -> list.getAdapter().getCount() == 4);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private Material_NewstFragment newst() {
        // Returns the first fragment of that class and throws if the tab was never attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Material_NewstFragment) return (Material_NewstFragment) f;
        }
        throw new AssertionError("no materials tab");
    }

    private Material_tag1 tag() {
        // Takes child fragment 0 and casts it, so a different first child fails with a
        // ClassCastException.
        return (Material_tag1) newst().getChildFragmentManager().getFragments().get(0);
    }

    /** The row of the first material of that mtype. */
    private View row(String mtype) {
        // Applies adapter updates posted to the main looper before the items are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (mtype.equals(((MaterialBean_1.DataBeanX.DataBean) list.getAdapter().getItem(i)).getMtype())) {
                // Adapter position i is used as a child index, which holds only while the list
                // shows its rows from position 0.
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no mtype " + mtype);
    }

    private static Intent next(FragmentActivity a) throws Exception {
        // The one-element array lets the lambda hand the intent it found back to the method.
        Intent[] next = new Intent[1];
        // Picasso hands its pictures over after a delay of the looper clock
        TestServer.await(() -> {
            // Each poll moves the looper clock on by 50 ms, so that delayed posts come due and
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The intent that ends the wait is stored, because getNextStartedActivity consumes it.
            return (next[0] = shadowOf(a).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    @Test
    public void pagesAtTheBottomReloadsOnPullAndOpensDetailsByMtype() throws Exception {
        openMaterials();
        // The tag fragment's root view is a ScrollView that wraps the list.
        ScrollView page = (ScrollView) tag().getView();
        // Scrolling by the full height of the content reaches the bottom, which is the condition
        // for loading the next page.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        // the frame after a scroll tells the window's scroll listeners; Robolectric draws no frame
        Method frame = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        // dispatchOnScrollChanged is not public, so it is called through reflection.
        frame.setAccessible(true);
        frame.invoke(page.getViewTreeObserver());
        // The second page adds two rows: 4 + 2 = 6.
        TestServer.await(() -> list.getAdapter().getCount() == 6);

        // A pull-to-refresh reloads from the first page, dropping the paged rows back to four.
        newst().onRefresh();
        TestServer.await(() -> list.getAdapter().getCount() == 4);

        ShadowActivity shadow = shadowOf(main);
        // The mtype 1 material carries two pictures in its grid.
        assertEquals(2, ((GridView) row("1").findViewById(R.id.grid_pics)).getAdapter().getCount());
        row("1").performClick();
        // The row click starts the activity at once, so no wait comes before reading the intent.
        Intent tb = shadow.getNextStartedActivity();
        assertEquals(Goods_DetailActivity.class.getName(), tb.getComponent().getClassName());
        assertEquals("560001001", ((CommodyList.DataBean) tb.getSerializableExtra("goodsBean")).getGoodsID());
        // Each entry holds the mtype, the expected the_code extra and the expected skuId.
        String[][] jdPdd = {{"2", "jd", "100012001"}, {"3", "pdd", "200034001"}};
        for (String[] m : jdPdd) {
            row(m[0]).performClick();
            Intent detail = shadow.getNextStartedActivity();
            assertEquals(JDPDD_GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(m[1], detail.getStringExtra("the_code"));
            assertEquals(m[2], ((JDPDD_Bean.DataBean) detail.getSerializableExtra("goodsBean")).getSkuId());
        }

        // the screen gone, its materials tab no longer listens for reloads
        controller.pause().stop().destroy();
        // After destroy, the receiver for the "All_Update" reload broadcast must be unregistered.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("All_Update")));
    }

    @Test
    public void authorisationCheckAndShareFailingOnTheNetworkCloseLoading() throws Exception {
        openMaterials();
        row("1").performLongClick();
        // A long press on the mtype 1 row first shows a ConfirmDialog.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // The backend is stopped only after the dialog is up, so that the request sent on confirm
        // fails.
        BackendServer.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        awaitOffline();
        // A second long press on the same row, and then one on the mtype 3 row, each hit the
        // stopped server and are awaited the same way.
        row("1").performLongClick();
        awaitOffline();
        row("3").performLongClick();
        awaitOffline();
    }

    @Test
    public void longPressSharesCardsBehindCheckauthAndCodeRowCopies() throws Exception {
        openMaterials();
        // not authorised: confirming opens the authorisation page
        row("1").performLongClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        // next() is used because the start follows picture loading on the looper clock.
        Intent auth = next(main);
        assertEquals(TB_ShouQuanActivity.class.getName(), auth.getComponent().getClassName());
        // Requesting the handed-out url directly makes the stub record the authorisation that the
        // following long press depends on.
        new OkHttpClient().newCall(new Request.Builder().url(auth.getStringExtra("url")).build()).execute().close();

        // authorised: one card per picture is shared
        row("1").performLongClick();
        // The share goes through a chooser, so the SEND_MULTIPLE intent sits inside EXTRA_INTENT.
        Intent send = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Two streams, one per picture of the mtype 1 material.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // a PDD material needs no check; its share is counted
        int before = new JSONObject(call("material", "count", "id", "3"))
                .getJSONObject("data").getInt("share_num");
        row("3").performLongClick();
        send = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // The stub's share counter must rise by two across this one long press.
        assertEquals(before + 2, new JSONObject(call("material", "count", "id", "3"))
                .getJSONObject("data").getInt("share_num"));

        // the code row fetches the Taobao code and copies it; fetched once, it is copied at once
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        TextView content = row("1").findViewById(R.id.tx_content);
        String text = content.getText().toString();
        row("1").findViewById(R.id.tx_copy).performClick();
        // The code arrives asynchronously and is appended to the content text.
        TestServer.await(() -> content.getText().length() > text.length());
        // The content ends with the code served by the stub, set between the currency signs.
        assertEquals(text + "￥Tb8aB3kQ￥", content.getText().toString());
        assertEquals(content.getText().toString(), clipboard.getText().toString());
        // The clipboard is cleared first, so that the second tap has to write it again; the check
        // follows at once, without a wait.
        clipboard.setText("");
        row("1").findViewById(R.id.tx_copy).performClick();
        assertEquals(content.getText().toString(), clipboard.getText().toString());
        // No request named signkey may have reached the stub during these steps.
        assertFalse(BackendServer.received("signkey"));

        // another material's code, with the server gone
        BackendServer.stop();
        // The mtype 2 code was never fetched, so this tap sends a request that fails.
        row("2").findViewById(R.id.tx_copy).performClick();
        awaitOffline();
    }

    @Test
    public void invitePostersShowCodeAndQrAndTheShownOneIsSharedAndSaved() throws Exception {
        // encode_uid is the value shown as the invite code on the posters.
        UserConfig.instance().encode_uid = "E1001";
        Invite_ShareActivity activity = Robolectric.buildActivity(Invite_ShareActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The pager holds three posters.
        assertEquals(3, pager.getAdapter().getCount());
        View first = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("邀请码：E1001", ((TextView) first.findViewById(R.id.tx_code)).getText().toString());
        ImageView qr = first.findViewById(R.id.img_code);
        // The QR image is set asynchronously.
        TestServer.await(() -> qr.getDrawable() != null);
        // The share URL is read back from UserConfig's app_id field.
        String shareUrl = UserConfig.instance().app_id;
        assertTrue(shareUrl.endsWith("/h5/invite?code=YZJ1001"));
        // The shown bitmap must equal a fresh QrCodeUtil code for the same URL at size 400.
        assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap().sameAs(QrCodeUtil.createQrCode(shareUrl, 400)));
        assertFalse(BackendServer.received("signkey"));

        // Selects the second poster, index 1, so that the share must use the shown poster, not the
        // first.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tx_share).performClick();
        Intent send = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Only the chooser is started; nothing else follows it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        boolean shareOfPoster1 = false, gallery = false;
        // The share broadcast must carry index 1, and a media-scan broadcast must have been sent
        // for the gallery.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            shareOfPoster1 |= "share".equals(i.getAction()) && i.getIntExtra("index", -1) == 1;
            gallery |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction());
        }
        assertTrue(shareOfPoster1 && gallery);
    }

    @Test
    public void aPosterThatCannotBeSavedClosesLoading() throws Exception {
        Invite_ShareActivity activity = Robolectric.buildActivity(Invite_ShareActivity.class).setup().get();
        // the poster's file name is taken by a folder, so saving fails
        assertTrue(new File(activity.getExternalFilesDir(null), "JPG_Share.jpg").mkdirs());
        activity.findViewById(R.id.tx_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the latest dialog is the loading dialog opened by the share tap.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestServer.await(() -> !loading.isShowing());
        // A failed save starts no share.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
