/*
 * Covers withdrawing cash and gold, binding the pay account and paging the withdrawal history
 * against the local test server. The served data, reached through MinePageTest.db, is edited
 * before a screen opens so that the screen loads the edited values. Each screen is built from the
 * intent the previous one started, and taps go through submit, which first waits out the screen's
 * click guard. Amounts over the balance, empty input and a stopped server each end in a toast.
 */
package com.zennoria.yzjapplication.wallet;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.*;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.mine.MinePageTest;
import com.zennoria.yzjapplication.mine.MineScreensTest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawing money and gold, the pay account, and the withdrawal history. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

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

    static String text(Activity screen, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the amount and taps submit, a second after the screen's last tap. */
    static void submit(Activity screen, String amount) throws InterruptedException {
        MinePageTest.pause();
        ((EditText) screen.findViewById(R.id.edit_num)).setText(amount);
        screen.findViewById(R.id.tx_ok).performClick();
    }

    static void awaitToast(String text) throws Exception {
        // Compares only the latest toast, so a toast with the same text left over from earlier
        // ends the wait at once.
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cashWithinTheBalanceOnlyAndTheRecordIsListed() throws Exception {
        MinePageTest page = new MinePageTest();
        page.openMine();
        // The mine page shows the balance 58.60 once it has loaded.
        TestServer.await(() -> page.text(R.id.tx_all_com).endsWith("58.60"));
        TiXian_MoneyActivity cash = Robolectric.buildActivity(TiXian_MoneyActivity.class, page.click(R.id.tx_go_tixian)).setup().get();
        TestServer.await(() -> text(cash, R.id.tx_account).equals("zhangsan@example.com"));
        assertEquals("张三", text(cash, R.id.tx_name));
        // The screen shows the same balance, 58.60.
        assertEquals("58.60", text(cash, R.id.tx_tq_num));
        submit(cash, "");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        submit(cash, "100");
        // 100 is more than the balance of 58.60, so the server refuses it.
        awaitToast("余额不足");
        submit(cash, "10");
        // 58.60 - 10 = 48.60 once the request is accepted.
        TestServer.await(() -> text(cash, R.id.tx_tq_num).equals("48.60"));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

        MinePageTest.pause();
        cash.findViewById(R.id.tx_history).performClick();
        TiXian_ListActivity history = Robolectric.buildActivity(TiXian_ListActivity.class, shadowOf(cash).getNextStartedActivity()).setup().get();
        LoadListView list = history.findViewById(R.id.load_listview);
        // The list's count includes its footer views, so this waits for four records: the new one
        // and the others already served.
        TestServer.await(() -> list.getCount() == 4 + list.getFooterViewsCount());
        View newest = list.getAdapter().getView(0, null, list);
        // The newest record, the 10.00 just requested, comes first and is still pending.
        assertEquals("兑换金额：¥10.00", ((TextView) newest.findViewById(R.id.tx_name)).getText().toString());
        assertEquals("审核中", ((TextView) newest.findViewById(R.id.tx_state)).getText().toString());
    }

    @Test
    public void purseListsGoldRecordsAndWithdrawsGoldWithinTheBalanceOnly() throws Exception {
        Purse_Activity purse = Robolectric.buildActivity(Purse_Activity.class).setup().get();
        // Waits for the gold balance, 1200, before counting the records.
        TestServer.await(() -> text(purse, R.id.tx_gold).equals("1200金币"));
        TestServer.await(() -> MineScreensTest.rows(purse, R.id.load_listview).getCount() == 2);
        View newest = MineScreensTest.row(purse, R.id.load_listview, 0);
        assertEquals("提取金币：300", MineScreensTest.text(newest, R.id.tx_name));
        assertEquals("审核中", MineScreensTest.text(newest, R.id.tx_state));
        purse.findViewById(R.id.tx_tixian).performClick();
        TiXian_Activity gold = Robolectric.buildActivity(TiXian_Activity.class, shadowOf(purse).getNextStartedActivity()).setup().get();
        TestServer.await(() -> text(gold, R.id.tx_name).equals("张三"));
        // The gold screen shows the same balance of 1200.
        assertEquals("1200", text(gold, R.id.tx_tq_num));
        submit(gold, "");
        assertEquals("请输入提取的金币数量", ShadowToast.getTextOfLatestToast());
        submit(gold, "5000");
        // 5000 is more than 1200, so the server refuses it.
        awaitToast("金币不足");
        submit(gold, "200");
        // 1200 - 200 = 1000 once the request is accepted.
        TestServer.await(() -> text(gold, R.id.tx_tq_num).equals("1000"));
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        // With the server stopped, the same request ends in a network error toast.
        TestServer.stop();
        submit(gold, "200");
        awaitToast("网络异常，请检查重试...");
    }

    @Test
    public void anUnboundUserBindsAnAccountAndTheScreenReloadsIt() throws Exception {
        JsonObject user = MinePageTest.db().getAsJsonArray("users").get(0).getAsJsonObject();
        // Emptying the first user's pay account before the screen opens makes it load as unbound.
        user.addProperty("pay_account", "");
        TiXian_MoneyActivity cash = Robolectric.buildActivity(TiXian_MoneyActivity.class).setup().get();
        awaitToast("未绑定支付宝账号");
        submit(cash, "10");
        // With no account bound, submitting is refused on the screen itself.
        assertEquals("请先绑定支付宝账号", ShadowToast.getTextOfLatestToast());

        MinePageTest.pause();
        cash.findViewById(R.id.img_editmsg).performClick();
        Intent request = shadowOf(cash).getNextStartedActivity();
        Edit_Account_Activity edit = Robolectric.buildActivity(Edit_Account_Activity.class, request).setup().get();
        ((EditText) edit.findViewById(R.id.edit_name)).setText("李四");
        ((EditText) edit.findViewById(R.id.edit_account)).setText("lisi@example.com");
        edit.findViewById(R.id.tx_save).performClick();
        TestServer.await(edit::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // A RESULT_OK with no data makes the cash screen load the account again.
        shadowOf(cash).receiveResult(request, Activity.RESULT_OK, null);
        TestServer.await(() -> text(cash, R.id.tx_account).equals("lisi@example.com"));
        assertEquals("李四", text(cash, R.id.tx_name));
    }

    @Test
    public void historyPagesAppendUntilTheEnd() throws Exception {
        JsonArray records = MinePageTest.db().getAsJsonArray("cash");
        // 40 copies of the first record, each 1000 × i earlier in t; with i = 0 the copy has the
        // same time as the original.
        for (int i = 0; i < 40; i++) {
            JsonObject record = records.get(0).getAsJsonObject().deepCopy();
            record.addProperty("t", record.get("t").getAsLong() - 1000 * i);
            records.add(record);
        }
        TiXian_ListActivity history = Robolectric.buildActivity(TiXian_ListActivity.class).setup().get();
        LoadListView list = history.findViewById(R.id.load_listview);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // 3 seeded records + 40 copies = 43; pages of 16 give 16, 32, then 43, and a fourth scroll
        // adds nothing.
        for (int expected : new int[]{16, 32, 43, 43}) {
            if (expected > 16) { // the user scrolls to the end of the list
                // Reporting every row as visible marks the end of the list as reached, and the
                // idle state that follows asks for the next page.
                list.onScroll(list, 0, list.getCount(), list.getCount());
                list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
            // A hidden footer shows the load has ended, so the count is not checked while a page
            // is still arriving.
            TestServer.await(() -> adapter.getWrappedAdapter().getCount() == expected
                    && list.findViewById(R.id.load_footer_layout).getVisibility() == View.GONE);
        }
    }
}
