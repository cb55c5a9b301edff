/*
 * Drives sign-in, the Mine page and password reset under Robolectric against TestServer, which is
 * started before and stopped after each test. Each flow builds its screen, fills the fields and
 * clicks, then polls TestServer.await for the outcome rather than asserting straight after the
 * click. UserConfig.instance() and the static Configure.sign_key are shared by all tests. The key
 * is therefore captured when the instance is created and put back after every test.
 */
package com.zennoria.yzjapplication.account;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.Forget_Pwd_Activity;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.fragment.New_Mime_Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in through Login_new, the Mine page's profile, refusals and the 401 path. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Read when JUnit creates the instance, before any test body runs, so it holds the key as
     * configured even after a test overwrites the static field.
     */
    private final String signKey = Configure.sign_key;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each screen built in a test has a server to reach.
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Restored before the server stops, so a later test signs its requests with the configured
        // key again after the bad-key case.
        Configure.sign_key = signKey;
        TestServer.stop();
    }

    /** Opens the Mine tab through its tab view, as a tap does, and returns its fragment. */
    private static New_Mime_Fragment openMine(Main_Page_Activity main) {
        // Tab index 4 is the Mine tab. The click goes to the custom view's parent, the tab view
        // that TabLayout selects on, as a user's tap would.
        TabLayout tabs = main.findViewById(R.id.tl_tabs);
        ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
        // The fragment is found by type among those the manager holds, so the lookup does not
        // depend on a tag or an add order.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof New_Mime_Fragment) return (New_Mime_Fragment) f;
        }
        // Reached only when the tab click added no New_Mime_Fragment.
        throw new AssertionError("no Mine page");
    }

    /**
     * Builds a new Login_new for every call, so nothing typed in an earlier attempt carries over.
     * It is public static so other tests can sign in the same way.
     */
    public static Login_new submit(Intent intent, String phone, String password) throws Exception {
        Login_new login = Robolectric.buildActivity(Login_new.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        // Cleared so the wait below cannot be satisfied by a toast from an earlier attempt, and
        // the caller's getTextOfLatestToast reads this attempt's toast.
        ShadowToast.reset();
        login.findViewById(R.id.tx_login).performClick();
        // Returns on either outcome: the screen finishing (accepted) or any toast (refused). The
        // caller's asserts tell the two apart.
        TestServer.await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void loginFromMinePageThenPullShowsProfile() throws Exception {
        // The controller is kept so the lifecycle can be driven later with pause().resume().
        ActivityController<Main_Page_Activity> controller = Robolectric.buildActivity(Main_Page_Activity.class).setup();
        Main_Page_Activity main = controller.get();
        New_Mime_Fragment mine = openMine(main);
        View page = mine.getView();
        TextView name = page.findViewById(R.id.tx_name_me);
        // The placeholder shown while nobody is signed in.
        assertEquals("点击此处进行登录...", name.getText().toString());

        page.findViewById(R.id.rel_me).performClick();
        // Robolectric only records the started intent. The login screen is then built by submit
        // from that same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Login_new.class.getName(), next.getComponent().getClassName());
        Login_new login = submit(next, TestServer.PHONE, TestServer.PASSWORD);
        // A successful login finishes the screen and fills token, uid, nickname and icon in the
        // shared UserConfig.
        assertTrue(login.isFinishing());
        UserConfig user = UserConfig.instance();
        assertFalse(user.token.isEmpty());
        assertEquals("1001", user.uid);
        assertEquals("小鱼", user.nickname);
        assertTrue(user.icon.endsWith("/img/avatar1001.png"));

        // The pause/resume round trip comes before the visibility check. The user block is
        // therefore expected after the page comes back into view, not at the moment of login.
        controller.pause().resume();
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_user_msg).getVisibility());
        // Called directly, as a pull-to-refresh would. The gold count is awaited as the sign that
        // the profile reply has been bound, and the other fields are then read without waiting.
        mine.onRefresh();
        TextView gold = page.findViewById(R.id.gold_num);
        TestServer.await(() -> "1200".equals(gold.getText().toString()));
        assertEquals("小鱼", name.getText().toString());
        assertEquals("3", ((TextView) page.findViewById(R.id.fens_num)).getText().toString());
        // Only the tail is compared, so any prefix in front of the amount does not matter.
        assertTrue(((TextView) page.findViewById(R.id.tx_all_com)).getText().toString().endsWith("58.60"));
    }

    @Test
    public void refusalsAreShownAndTheScreenStays() throws Exception {
        // One empty intent serves all three attempts, since each submit builds its own activity.
        Intent intent = new Intent();
        // An empty password is refused with a prompt toast.
        Login_new login = submit(intent, TestServer.PHONE, "");
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());

        // A wrong password is refused with the server's message, and the screen stays open.
        login = submit(intent, TestServer.PHONE, "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // A wrong key makes the request signature fail. The empty token afterwards shows that no
        // session was stored; tearDown puts the key back.
        Configure.sign_key = "not-the-key";
        login = submit(intent, TestServer.PHONE, TestServer.PASSWORD);
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(UserConfig.instance().token.isEmpty());
    }

    @Test
    public void staleTokenOnMinePageSendsToLogin() throws Exception {
        // A token that TestServer does not accept, set before the page is built so the Mine page
        // starts out as signed in.
        UserConfig.instance().token = "expired";
        Main_Page_Activity main = Robolectric.buildActivity(Main_Page_Activity.class).setup().get();
        New_Mime_Fragment mine = openMine(main);
        GridView menu = mine.getView().findViewById(R.id.meua_list);
        // 淘宝授权 checks the authorisation with the stale token
        menu.performItemClick(menu.getAdapter().getView(7, null, menu), 7, 7);
        // The refusal clears the session asynchronously, so the toast and the reset name are
        // awaited together.
        TextView name = mine.getView().findViewById(R.id.tx_name_me);
        TestServer.await(() -> "请登录...".equals(ShadowToast.getTextOfLatestToast())
                && "点击此处进行登录...".equals(name.getText().toString()));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Login_new.class.getName(), next.getComponent().getClassName());
        // After the refusal the token is cleared and the login screen is started.
        assertTrue(UserConfig.instance().token.isEmpty());
    }

    @Test
    public void forgotPasswordResetsItOnTheServer() throws Exception {
        Forget_Pwd_Activity reset = Robolectric.buildActivity(Forget_Pwd_Activity.class).setup().get();
        ((EditText) reset.findViewById(R.id.edit_phone)).setText(TestServer.PHONE);
        ((EditText) reset.findViewById(R.id.edit_password)).setText("abcdef");
        reset.findViewById(R.id.tx_submit).performClick();
        // The reset screen finishes once the server has accepted the new password.
        TestServer.await(reset::isFinishing);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());

        // The server keeps the new password for the rest of the test: the old one is now refused
        // and "abcdef" signs in.
        assertFalse(submit(new Intent(), TestServer.PHONE, TestServer.PASSWORD).isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(submit(new Intent(), TestServer.PHONE, "abcdef").isFinishing());
    }
}
