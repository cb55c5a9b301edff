/*
 * Robolectric tests of Main_Page_Activity's bottom tabs, back key, the "logout" and "index"
 * intents, the update prompt and the lock screen. setUp only starts TestServer; each test calls
 * start itself, so it can first set up what the screen reads while it is created, such as mounted
 * storage, granted permissions or the lock counter. start fills the shared controller, activity
 * and tabs fields that tap and icon need. tap clicks a bottom tab and runs the main-looper work it
 * posts, and icon reports which resource a tab's icon came from.
 */
package com.zennoria.yzjapplication.main;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.activity.LockScreenActivity;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.activity.Video_Activity;
import com.zennoria.yzjapplication.custom.TipDialog;
import com.zennoria.yzjapplication.events.LockScreenCallbacks;
import com.zennoria.yzjapplication.service.LockService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Main_Page_Activity: tabs, back press, the "logout"/"index" intents, the update, the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    private ActivityController<Main_Page_Activity> controller;
    private Main_Page_Activity activity;
    private TabLayout tabs;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private void start() {
        controller = Robolectric.buildActivity(Main_Page_Activity.class).setup();
        activity = controller.get();
        tabs = activity.findViewById(R.id.tl_tabs);
    }

    /**
     * The click goes to the parent of the custom view, which is the tab's own view and handles
     * selection.
     */
    private void tap(int tab) {
        ((View) tabs.getTabAt(tab).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon(int tab) {
        ImageView icon = tabs.getTabAt(tab).getCustomView().findViewById(R.id.tabicon);
        // getCreatedFromResId tells which mipmap the background was loaded from, showing whether
        // the tab draws its pressed or normal icon.
        return shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    @Test
    public void tabsSwapIconsVideoTabReturnsAndHomeTabRefreshes() throws Exception {
        start();
        tap(1);
        assertEquals(R.mipmap.ic_classify_pressed, icon(1));
        assertEquals(R.mipmap.ic_home_normal, icon(0));

        tap(2);
        // Tab 2 does not stay selected: it starts Video_Activity for request code 101, and an OK
        // result returns the selection to the previous tab, 1.
        ShadowActivity.IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Video_Activity.class.getName(), video.intent.getComponent().getClassName());
        assertEquals(101, video.requestCode);
        shadowOf(activity).receiveResult(video.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(R.mipmap.ic_supersearch_normal, icon(2));

        tap(0);
        HomeTest.homePage(activity, 0);
        // The adapter is kept so the wait below can see that the second tap replaced it.
        final PagerAdapter pages = ((ViewPager) activity.findViewById(R.id.main_viewpage)).getAdapter();
        tap(0); // home again while selected: Main_Fragment.refresh() reloads the pages
        TestServer.await(() -> ((ViewPager) activity.findViewById(R.id.main_viewpage)).getAdapter() != pages);
        HomeTest.homePage(activity, 0);
    }

    @Test
    public void backOnceWarnsAndUnlocksAfterTwoSecondsAndIntentsAreHandled() {
        start();
        // The first back press returns false, shows the exit warning and locks clicks; 2 s on the
        // looper unlock them, and the screen stays open.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isClickLocked);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(activity.isClickLocked);
        assertFalse(activity.isFinishing());

        // A plain logout opens login and keeps the screen; with EXIST it also shows a toast and
        // finishes.
        controller.newIntent(new Intent("logout"));
        assertEquals(Login_new.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        controller.newIntent(new Intent("logout").putExtra("EXIST", true));
        assertEquals("请登录...", ShadowToast.getTextOfLatestToast());
        assertEquals(Login_new.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void indexCodeSelectsTheHomePageWhoseChangesFadeTheStatusBar() throws Exception {
        start();
        TestServer.await(() -> ((ViewPager) activity.findViewById(R.id.main_viewpage)).getAdapter() != null);
        View bar = activity.findViewById(R.id.view_view);
        int red2 = activity.getResources().getColor(R.color.red2);
        // Leaving the home tab first shows that the index intent selects tab 0 again as well as
        // pager page 2.
        tap(3);
        controller.newIntent(new Intent("index").putExtra("index_code", "2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the page_sel broadcast, the fade
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_viewpage)).getCurrentItem());
        // On page 2 the status bar view has faded to a colour other than red2.
        assertNotEquals(red2, ((ColorDrawable) bar.getBackground()).getColor());

        ((View) ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(0).view).performClick();
        // Choosing the first category, then leaving and returning to the home tab, restores red2
        // on the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        tap(1);
        tap(0);
        assertEquals(red2, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void newerVersionShowsTipsAndRejectsAnUnsignedPackage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        // The update check runs 5 s after start: no dialog at 4.9 s, then the TipDialog with the
        // release notes once the last 100 ms pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        TipDialog tip = (TipDialog) ShadowDialog.getLatestDialog();
        assertFalse(stubs.server.BackendServer.received("signkey"));
        assertEquals("1. 新增抖券视频\n2. 修复已知问题", ((TextView) tip.findViewById(R.id.tip_content)).getText().toString());

        // Confirming starts the download behind a progress dialog; it ends with the err_up toast,
        // leaves no txb.apk in the download folder and starts no install.
        tip.findViewById(R.id.tip_confirm).performClick();
        assertFalse(tip.isShowing());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog()); // the progress dialog
        final String error = activity.getString(R.string.err_up);
        TestServer.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/txb.apk").exists());
        // Every intent the screen started is drained, and none may be an install request.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_INSTALL_PACKAGE, i.getAction());
        }
    }

    @Test
    @Config(instrumentedPackages = "com.zennoria.yzjapplication.events") // its clock follows the looper's
    public void startedAppLocksAfterAMinuteInTheBackgroundWithTheSavedLogo() {
        // The static count of started activities starts at zero so that this start counts as the
        // first one.
        LockScreenCallbacks.startedActivityCount = 0; // a new process
        com.zennoria.yzjapplication.goods.GoodsDetailTest.grantPermissions();
        // Permissions are granted before start, after which the screen starts LockService.
        start();
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000)); // the start-up task saves the logo

        // back after 30 s: no lock; after more than 60 s: the lock screen
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.restart().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.pause().stop();
        // 61 s is just over the minute, so this return starts LockScreenActivity, where 30 s did
        // not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        controller.restart().resume();
        Intent lockIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lockIntent.getComponent().getClassName());

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, lockIntent).setup().get();
        ImageView logo = lock.findViewById(R.id.img_lock_logo);
        // The lock screen loads its logo from LockLogo.jpg in the app's external files folder, the
        // file the start-up task saved.
        assertEquals(new File(activity.getExternalFilesDir(null), "LockLogo.jpg").getPath(),
                shadowOf(((BitmapDrawable) logo.getDrawable()).getBitmap()).getCreatedFromPath());
        // Tapping the logo finishes the lock screen.
        logo.performClick();
        assertTrue(lock.isFinishing());
    }
}
