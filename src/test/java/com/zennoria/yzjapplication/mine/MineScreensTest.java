/*
 * Opens each screen that the Mine page leads to on its own, after login, and checks that its lists
 * show the stub server's records. open builds and sets up a screen; rows returns a list's own
 * adapter with any header or footer wrapper removed; row builds a fresh row view for a position.
 * The message and guide screens set their adapters only after loading, so their waits first check
 * rows for null.
 */
package com.zennoria.yzjapplication.mine;

import android.view.*;
import android.widget.*;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The screens the Mine page opens, each showing the server's data. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        MinePageTest.grantPermissions();
        TestServer.login();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    static <T extends android.app.Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The list's own adapter, without the loading footer. */
    public static Adapter rows(android.app.Activity screen, int id) {
        // Once a header or footer is added, a ListView hands back a HeaderViewListAdapter;
        // unwrapping it makes counts cover only records, so four rows read as 4, not 5.
        Adapter adapter = ((ListView) screen.findViewById(id)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static View row(android.app.Activity screen, int list, int position) {
        // A null convertView makes the adapter build a new row each time.
        return rows(screen, list).getView(position, null, screen.findViewById(list));
    }

    @Test
    public void reportFansAndMessagesListTheServersRecords() throws Exception {
        My_BaoBiaoActivity report = open(My_BaoBiaoActivity.class);
        TestServer.await(() -> rows(report, R.id.load_listview).getCount() == 4);
        assertEquals("用户分佣", text(row(report, R.id.load_listview, 0), R.id.tx_name));
        assertEquals("+1.20", text(row(report, R.id.load_listview, 0), R.id.tx_add));

        UserFxFans_NewestActivity fans = open(UserFxFans_NewestActivity.class);
        TestServer.await(() -> rows(fans, R.id.load_listview).getCount() == 3);
        assertEquals("138****0002", text(row(fans, R.id.load_listview, 0), R.id.tx_fans_name));
        assertEquals("已邀请1人", text(row(fans, R.id.load_listview, 1), R.id.tx_invite_num));
        // the list reuses the row of a fan without invites for one with invites
        View recycled = rows(fans, R.id.load_listview).getView(1, row(fans, R.id.load_listview, 0), fans.findViewById(R.id.load_listview));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tx_invite_num).getVisibility());

        MyMessageActivity messages = open(MyMessageActivity.class);
        TestServer.await(() -> rows(messages, R.id.lv_msg) != null && rows(messages, R.id.lv_msg).getCount() == 3);
        // Message items are maps, read by their "title" key.
        assertEquals("系统通知", ((Map<?, ?>) rows(messages, R.id.lv_msg).getItem(0)).get("title"));
    }

    @Test
    public void upgradeGuideListsBenefitsAndRules() throws Exception {
        Up_MsgActivity guide = open(Up_MsgActivity.class);
        TestServer.await(() -> rows(guide, R.id.lv_msg) != null);
        assertEquals(3, rows(guide, R.id.lv_info).getCount());
        // The guide's first rule line must start with the numbered benefit of the top level.
        assertTrue(text(row(guide, R.id.lv_msg, 0), R.id.tx_msg).startsWith("1. 超级会员："));
    }

    @Test
    public void signDayClaimsDoneTasksStartsOpenOnesAndSignsIn() throws Exception {
        Sign_Day_Activity sign = open(Sign_Day_Activity.class);
        TestServer.await(() -> rows(sign, R.id.lv_task).getCount() == 4);
        TextView gold = sign.findViewById(R.id.tx_gold);
        assertEquals("1200金币", gold.getText().toString());
        // the order task is done today (an order of today): its reward is claimed
        View order = row(sign, R.id.lv_task, 3);
        assertEquals("领取", text(order, R.id.tx_finish));
        order.findViewById(R.id.tx_finish).performClick();
        // Claiming adds 30 gold: 1200 + 30 = 1230.
        TestServer.await(() -> gold.getText().toString().equals("1230金币"));
        assertEquals("领取成功 +30金币", ShadowToast.getTextOfLatestToast());
        assertEquals("已完成", text(row(sign, R.id.lv_task, 3), R.id.tx_finish));
        // the browsing task is open: it leads to the home page
        row(sign, R.id.lv_task, 0).findViewById(R.id.tx_finish).performClick();
        // An open task starts an intent whose action is "index".
        assertEquals("index", shadowOf(sign).getNextStartedActivity().getAction());

        sign.findViewById(R.id.tx_sign).performClick();
        // Signing in adds 10 gold: 1230 + 10 = 1240.
        TestServer.await(() -> gold.getText().toString().equals("1240金币"));
        assertEquals("已签到", ((TextView) sign.findViewById(R.id.tx_sign)).getText().toString());
    }
}
