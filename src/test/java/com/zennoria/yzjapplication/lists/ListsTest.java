/*
 * Robolectric tests of the favourites, history and order list screens, run against TestServer,
 * which setUp starts and logs in before each test and tearDown stops after it. The static call
 * helper sends one ApiClient request and blocks until its callback answers. collectAndView uses it
 * to seed the server with two goods, and the tests use it again to read back what a screen changed
 * on the server. collectAndView stores the two goods' ids in tbId and jdId, so any test that reads
 * those fields must call it first. The order tests find each page's fragment with page and read
 * its rows with orders.
 */
package com.zennoria.yzjapplication.lists;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.*;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.*;
import com.zennoria.yzjapplication.bean.*;
import com.zennoria.yzjapplication.custom.LoadListView;
import com.zennoria.yzjapplication.fragment.*;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.sign.SharedPrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.*;

import okhttp3.Call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Favourites, history and the two order screens of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Ids of the Taobao and JD goods seeded by collectAndView; they stay unset until it runs.
     */
    private String tbId, jdId;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * kv holds alternating keys and values, so an odd length throws on the missing value, and a
     * repeated key keeps its last value. The one-element array lets the callback hand back a
     * result; null means no answer yet, which is what TestServer.await polls for. An error stores
     * an empty string so the wait still ends, but a caller that parses the answer with new
     * JSONObject then gets a JSONException.
     */
    public static String call(String module, String action, String... kv) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        final String[] answer = new String[1];
        ApiClient.request(module, action, params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                answer[0] = "";
            }
        });
        TestServer.await(() -> answer[0] != null);
        return answer[0];
    }

    /** A Taobao good, and one under a JD ctype, collected and viewed (the JD one last). */
    private void collectAndView() throws Exception {
        JSONArray goods = new JSONObject(call("goods", "tblist", "page", "1", "each", "2")).getJSONArray("data");
        // JSONObject.put returns the same object, so jd is the second good itself, now with ctype
        // 3, and that changed object is what gets collected and added to history.
        JSONObject tb = goods.getJSONObject(0), jd = goods.getJSONObject(1).put("ctype", 3);
        tbId = tb.getString("goodsID");
        jdId = jd.getString("goodsID");
        // The Taobao good is collected and viewed before the JD one, which makes the JD good the
        // newest entry in both lists.
        for (JSONObject g : new JSONObject[]{tb, jd}) {
            call("account", "collect", "goods_info", g.toString(), "type", "1");
            call("account", "addhistory", "goods_info", g.toString());
        }
    }

    /**
     * Fails if the newest dialog is not showing, then presses its OK button; it is used after each
     * action that asks before deleting.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_ok).performClick();
    }

    /**
     * The Taobao detail screen must carry a CommodyList.DataBean whose goodsID is id. Any other
     * screen is checked as the JD detail, which must carry the code "jd" and a JDPDD_Bean.DataBean
     * whose skuId is id. A bean of the other type fails with a ClassCastException rather than an
     * assertion.
     */
    private void assertOpened(Intent i, Class<?> screen, String id) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        Object goods = i.getSerializableExtra("goodsBean");
        if (screen == Goods_DetailActivity.class) {
            assertEquals(id, ((CommodyList.DataBean) goods).getGoodsID());
        } else {
            assertEquals("jd", i.getStringExtra("the_code"));
            assertEquals(id, ((JDPDD_Bean.DataBean) goods).getSkuId());
        }
    }

    @Test
    public void favouritesOpenDropDeleteOneAndClearAll() throws Exception {
        collectAndView();
        SharedPrefsHelper prefs = new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "MySharedPre");
        List<Map<String, Object>> listMap = new ArrayList<>();
        // One map per id, with the id as both key and value, JD first; Collections.singletonMap is
        // immutable, so each is copied into a mutable HashMap.
        for (String id : new String[]{jdId, tbId}) listMap.add(new HashMap<>(Collections.singletonMap(id, (Object) id)));
        prefs.put("listMap", listMap);

        My_CollectActivity activity = Robolectric.buildActivity(My_CollectActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ListView list = activity.findViewById(R.id.load_listview);
        TestServer.await(() -> list.getAdapter().getCount() == 2);
        // newest first; an OK result from the Taobao detail drops its row
        list.performItemClick(null, 0, 0);
        // Position 0 is the JD good and opens with a plain start, while the Taobao good at
        // position 1 opens for a result.
        assertOpened(shadow.getNextStartedActivity(), JDPDD_GoodsDetailActivity.class, jdId);
        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult tb = shadow.getNextStartedActivityForResult();
        assertOpened(tb.intent, Goods_DetailActivity.class, tbId);
        // RESULT_OK drops only the row on screen: the server still holds the Taobao favourite, as
        // the later collectlist read shows.
        shadow.receiveResult(tb.intent, Activity.RESULT_OK, null);
        assertEquals(1, list.getAdapter().getCount());

        // long press asks, then deletes that one on the server and in "listMap"
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // With the Taobao row gone, position 0 is the JD good, so confirming deletes it;
        // afterwards the server keeps only the Taobao favourite.
        confirm();
        TestServer.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
        JSONArray left = new JSONObject(call("account", "collectlist")).getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals(tbId, left.getJSONObject(0).getString("goods_id"));
        for (Map<String, Object> map : prefs.get("listMap")) assertFalse(map.containsKey(jdId));
        // The list is empty while the server still holds one favourite, so clear-all only shows
        // the nothing-to-clear toast and asks nothing.
        activity.findViewById(R.id.tx_clean_all).performClick();
        assertEquals("暂无数据可清空，你可以先去收藏哦...", ShadowToast.getTextOfLatestToast());

        // A new screen reloads from the server and shows the remaining Taobao favourite.
        My_CollectActivity again = Robolectric.buildActivity(My_CollectActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.load_listview);
        TestServer.await(() -> list2.getAdapter().getCount() == 1);
        // Clearing the toast record lets the wait below notice the toast that clear-all shows,
        // whatever its text.
        ShadowToast.reset();
        again.findViewById(R.id.tx_clean_all).performClick();
        confirm();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, list2.getAdapter().getCount());
        assertEquals(0, new JSONObject(call("account", "collectlist")).getJSONArray("data").length());
        assertTrue(prefs.get("listMap").isEmpty());
    }

    @Test
    public void historyDayGroupsOpenGoodsAndClearAll() throws Exception {
        // Both goods were viewed today, so the history shows a single day row titled with today's
        // date from the device clock, with both goods in its grid, the JD one first.
        collectAndView();
        My_HistoryActivity activity = Robolectric.buildActivity(My_HistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.load_listview);
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        View day = list.getAdapter().getView(0, null, list);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) day.findViewById(R.id.txt)).getText().toString());
        GridView grid = day.findViewById(R.id.grid_item);
        assertEquals(2, grid.getAdapter().getCount());
        // Unlike the favourites screen, both goods open here with a plain start.
        grid.performItemClick(null, 0, 0);
        assertOpened(shadowOf(activity).getNextStartedActivity(), JDPDD_GoodsDetailActivity.class, jdId);
        grid.performItemClick(null, 1, 1);
        assertOpened(shadowOf(activity).getNextStartedActivity(), Goods_DetailActivity.class, tbId);

        activity.findViewById(R.id.tx_clean_all).performClick();
        confirm();
        TestServer.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, new JSONObject(call("account", "history")).getJSONArray("data").length());
    }

    @Test
    public void favouritesAndHistoryCloseTheLoadingDialogAndSayWhyOnAFailure() throws Exception {
        // A token the server rejects makes the history load fail with the login toast, and by then
        // the loading dialog must be closed.
        UserConfig.instance().token = "expired";
        Robolectric.buildActivity(My_HistoryActivity.class).setup();
        TestServer.await(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server stopped, each screen is opened and put through the same offline wait
        // that the goods detail tests use.
        TestServer.stop();
        for (Class<? extends Activity> screen : Arrays.asList(My_CollectActivity.class, My_HistoryActivity.class)) {
            Robolectric.buildActivity(screen).setup();
            com.zennoria.yzjapplication.goods.GoodsDetailTest.awaitOffline();
        }
    }

    /**
     * Matches the exact class, not subclasses, among the activity's support fragments and returns
     * its view; an AssertionError names a type that is absent.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static LoadListView list(View page) {
        return page.findViewById(R.id.load_view);
    }

    /** The order numbers a page shows, once its answer has arrived. */
    private static List<String> orders(View page) throws Exception {
        // The list's adapter counts one extra last entry, the loading footer. A count above one
        // therefore means rows have arrived, and an empty answer is recognised by the visible
        // empty text instead; the loop stops before the footer. A page that already shows rows
        // passes this wait at once, so a reload has to be awaited separately.
        TestServer.await(() -> list(page).getAdapter() != null && (list(page).getAdapter().getCount() > 1
                || page.findViewById(R.id.tx_none).getVisibility() == View.VISIBLE));
        List<String> sn = new ArrayList<>();
        ListAdapter adapter = list(page).getAdapter();
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            sn.add(((OrderListBean.DataBeanX.DataBean) adapter.getItem(i)).getOrder_sn());
        }
        return sn;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersByMonthAndStatusReloadOnSourceChoice() throws Exception {
        New_OrderListActivity activity = Robolectric.buildActivity(New_OrderListActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        assertEquals("我的订单", text(activity, R.id.tx_name));
        assertEquals("上月订单", ((TabLayout) activity.findViewById(R.id.tabs_lay)).getTabAt(1).getText().toString());
        // Taobao at first: this month's paid orders, and last month's of every status
        View mine = page(activity, My_ListOrder.class), last = page(activity, Mine_ListOrder.class);
        assertEquals("[TB20001]", orders(mine).toString());
        assertTrue(orders(last).contains("TB20003"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_sel).getVisibility());
        // The source selector opens a popup window; choosing PDD there relabels the selector and
        // reloads both pages.
        activity.findViewById(R.id.lin_sel).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_source_pdd).performClick();
        assertEquals("拼多多", text(activity, R.id.tx_txt));
        // orders would return the old Taobao rows at once, so the reload is first awaited through
        // the empty text.
        TestServer.await(() -> mine.findViewById(R.id.tx_none).getVisibility() == View.VISIBLE);
        assertEquals(0, orders(mine).size());
        assertEquals("[PD20004]", orders(last).toString());
    }

    @Test
    public void fansOrdersUnderTheirTitle() throws Exception {
        New_OrderListActivity activity = Robolectric.buildActivity(New_OrderListActivity.class,
                new Intent().putExtra("isFans_order", true)).setup().get();
        assertEquals("粉丝订单", text(activity, R.id.tx_name));
        assertEquals("[TB20006]", orders(page(activity, My_ListOrder.class)).toString());
    }

    @Test
    public void allAndPartPagesLoadMoreAndEmptyText() throws Exception {
        My_OrderListActivity activity = Robolectric.buildActivity(My_OrderListActivity.class).setup().get();
        View all = page(activity, All_OrderList_Fragment.class);
        assertEquals(5, orders(all).size());
        assertEquals(View.GONE, all.findViewById(R.id.tx_none).getVisibility());

        // scrolled to the end: the footer shows while page 2 loads, then hides; no row is repeated
        // and the empty page does not show the empty text over the rows
        LoadListView list = list(all);
        // Selecting the second-last entry brings the last entry, the footer, into view; the idle
        // scroll event then asks for page 2.
        list.setSelection(list.getCount() - 2);
        TestServer.await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View footer = list.findViewById(R.id.load_footer_layout);
        assertEquals(View.VISIBLE, footer.getVisibility());
        TestServer.await(() -> footer.getVisibility() == View.GONE);
        // Page 2 brings nothing new here, so the five rows stay and the empty text stays hidden.
        assertEquals(5, orders(all).size());
        assertEquals(View.GONE, all.findViewById(R.id.tx_none).getVisibility());

        // The second selector moves the indicator to view_2 and shows the Part_OrderList_Fragment
        // page.
        activity.findViewById(R.id.lin_sel_two).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_1).getVisibility());
        assertEquals(3, orders(page(activity, Part_OrderList_Fragment.class)).size());

        // a user without orders sees the empty text
        UserConfig.instance().token = new JSONObject(call("account", "login", "phone", "13800000005",
                "password", "123456")).getJSONObject("data").getString("token");
        // The token of a second user with no orders has replaced the current one in UserConfig
        // before this screen is built.
        My_OrderListActivity empty = Robolectric.buildActivity(My_OrderListActivity.class).setup().get();
        View none = page(empty, All_OrderList_Fragment.class);
        TestServer.await(() -> none.findViewById(R.id.tx_none).getVisibility() == View.VISIBLE);
        // Only the footer entry remains.
        assertEquals(1, list(none).getAdapter().getCount());

        // a next page that fails on the network ends loading and tells
        stubs.server.BackendServer.stop();
        // The list holds only the footer, so it is already at its end, and the idle event asks for
        // the next page straight away, with the backend stopped.
        list(none).onScrollStateChanged(list(none), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View loading = list(none).findViewById(R.id.load_footer_layout);
        assertEquals(View.VISIBLE, loading.getVisibility());
        TestServer.await(() -> loading.getVisibility() == View.GONE);
        assertEquals("网络异常，请检查重试...", ShadowToast.getTextOfLatestToast());
    }
}
