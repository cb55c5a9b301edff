/*
 * Robolectric tests of what Main_Page_Activity does with clipboard text when it resumes: a coupon
 * dialog for the code in CODE, that dialog's detail and buy buttons, and a search offer for any
 * other text. copyAndResume puts the text on the clipboard, creates the screen on first use and
 * otherwise pauses and resumes the same controller, so controller and activity are shared within a
 * test. It then advances the main looper by the 2 s the check waits. awaitCouponDialog and
 * awaitStarted poll until the next dialog or started screen appears. TestServer runs for every
 * test, but only some tests log in.
 */
package com.zennoria.yzjapplication.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.activity.SearchActivity;
import com.zennoria.yzjapplication.activity.TB_ShouQuanActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.custom.ConfirmDialog;
import com.zennoria.yzjapplication.custom.CouponDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.server.BackendServer;

import static com.zennoria.yzjapplication.goods.GoodsDetailTest.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The clipboard check of Main_Page_Activity on resume: coupon dialog, buy, search. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {
    private static final String CODE = "复制这段描述￥Tb8aB3kQ￥打开手机淘宝";
    private ActivityController<Main_Page_Activity> controller;
    private Main_Page_Activity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** Copies the text, opens (or resumes) the main screen and runs its 2 s clipboard check. */
    private void copyAndResume(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        if (controller == null) {
            controller = Robolectric.buildActivity(Main_Page_Activity.class).setup();
            activity = controller.get();
        } else {
            controller.pause().resume();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /**
     * Waits for a CouponDialog other than previous, so passing the last dialog tells a new showing
     * apart from the one already seen; null accepts any.
     */
    private CouponDialog awaitCouponDialog(final Dialog previous) throws Exception {
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CouponDialog && ShadowDialog.getLatestDialog() != previous);
        return (CouponDialog) ShadowDialog.getLatestDialog();
    }

    /** The next screen started, past the permission requests of BaseActivity. */
    private Intent awaitStarted() throws Exception {
        // Each poll takes the next started intent and skips permission requests; the assignment
        // inside the condition keeps the last intent taken.
        final Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(started[0].getAction()));
        return started[0];
    }

    @Test
    public void decodedCodeShowsCouponDialogWhoseDetailOpensTheGoodsAndIsNotAskedAgain() throws Exception {
        copyAndResume(CODE);
        CouponDialog dialog = awaitCouponDialog(null);
        assertEquals("春季新款碎花连衣裙女", ((TextView) dialog.findViewById(R.id.coupon_title)).getText().toString());
        // Detail closes the dialog and opens the goods detail screen by the good's id.
        dialog.findViewById(R.id.coupon_detail).performClick();
        assertFalse(dialog.isShowing());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Goods_DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("560001001", detail.getStringExtra("GoodsId"));

        // The same code is copied again, but after half a second of real time for any background
        // answer and an idled looper, no new dialog has appeared.
        copyAndResume(CODE);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void buyAsksForLoginThenAuthorisationThenOpensTheCouponLink() throws Exception {
        copyAndResume(CODE);
        CouponDialog dialog = awaitCouponDialog(null);
        dialog.findViewById(R.id.coupon_buy).performClick();
        // Without a login, buy starts the login screen and leaves the dialog open.
        assertEquals(Login_new.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(dialog.isShowing());

        TestServer.login();
        dialog.findViewById(R.id.coupon_buy).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        Intent auth = awaitStarted();
        assertEquals(TB_ShouQuanActivity.class.getName(), auth.getComponent().getClassName());
        // The test fetches the authorisation url itself; after that, buy no longer asks for
        // authorisation and opens the coupon link.
        new OkHttpClient().newCall(new Request.Builder().url(auth.getStringExtra("url")).build()).execute().close();

        // not yet bought, so the code is asked again
        copyAndResume(CODE);
        awaitCouponDialog(dialog).findViewById(R.id.coupon_buy).performClick();
        Intent link = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().contains("/h5/coupon?gid=560001001"));
        // BackendServer recorded no signkey request during any of this.
        assertFalse(BackendServer.received("signkey"));
    }

    @Test
    public void networkErrorsDuringTheAuthorisationCloseTheLoadingDialog() throws Exception {
        TestServer.login();
        copyAndResume(CODE);
        CouponDialog dialog = awaitCouponDialog(null);
        // The backend is stopped before buy here, and later before the confirm dialog's OK, and
        // each step goes through the offline helper of the goods detail tests.
        BackendServer.stop();
        offline(dialog.findViewById(R.id.coupon_buy));

        // A fresh server and login, then a new clipboard check, which must show a new coupon
        // dialog.
        TestServer.start();
        TestServer.login();
        copyAndResume(CODE);
        awaitCouponDialog(dialog).findViewById(R.id.coupon_buy).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        BackendServer.stop();
        offline(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok));
    }

    @Test
    public void unknownTextOffersASearchThatListsMatchingGoods() throws Exception {
        // Text with no code makes the screen offer a search for it in an AlertDialog.
        copyAndResume("连衣裙");
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("连衣裙", ((TextView) dialog.findViewById(R.id.dialog_text_about)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("连衣裙", search.getStringExtra("code"));

        // The search screen is built from the started intent, so its code extra is what gets
        // searched.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        final GridView grid = screen.findViewById(R.id.search_grid);
        TestServer.await(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("560001001", ((CommodyList.DataBean) detail.getSerializableExtra("goodsBean")).getGoodsID());
    }
}
