/*
 * Robolectric tests of the home goods pages and the classify page of Main_Page_Activity, which
 * setUp builds fresh, without a login, against a running TestServer, and of the goods list screen
 * the home page opens. homePage waits until the home view pager shows the given position and that
 * page's grid has goods; MainPageTest uses it too. The first test checks the category tabs, their
 * cache in preferences, opening a good and the 9.9 list. The second checks that selecting a
 * category reloads its brands.
 */
package com.zennoria.yzjapplication.main;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.activity.NewGoodsList_Activity;
import com.zennoria.yzjapplication.bean.BrandsBean;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.sign.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home and classify pages of Main_Page_Activity, and the lists they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Main_Page_Activity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        activity = Robolectric.buildActivity(Main_Page_Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The grid of the home page's goods page at the given position, once it is shown. */
    static GridView homePage(Main_Page_Activity activity, int position) throws Exception {
        ViewPager pager = activity.findViewById(R.id.main_viewpage);
        TestServer.await(() -> pager.getAdapter() != null && pager.getCurrentItem() == position);
        // instantiateItem hands back the fragment for that position, whose view holds the grid;
        // the grid fills with goods later, hence the second wait.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        GridView grid = page.getView().findViewById(R.id.goods_grid);
        TestServer.await(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    @Test
    public void homePagesGoodsByCategoryCachesThemAndOpensDetailAndTheFourLists() throws Exception {
        GridView women = homePage(activity, 0);
        TabLayout categories = activity.findViewById(R.id.main_tabs);
        assertEquals(5, categories.getTabCount());
        assertEquals("女装", categories.getTabAt(0).getText().toString());
        // The categories are cached in preferences under MAIN_MEUA; the list screen later shows
        // one tab for each of them.
        assertNotEquals("", PrefUtils.get(activity, "MAIN_MEUA", ""));
        assertEquals(2, women.getAdapter().getCount());
        assertEquals("560001001", ((CommodyList.DataBean) women.getAdapter().getItem(0)).getGoodsID());

        ((View) categories.getTabAt(2).view).performClick(); // 美食
        GridView food = homePage(activity, 2);
        assertEquals(2, food.getAdapter().getCount());
        food.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Goods_DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("560001006", ((CommodyList.DataBean) detail.getSerializableExtra("goodsBean")).getGoodsID());

        activity.findViewById(R.id.main_list3).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        // The third list entry passes code 3, which the list screen turns into its title.
        assertEquals(3, list.getIntExtra("code", 0));

        // the list screen: title by code, one tab per cached category, a goods page per tab
        NewGoodsList_Activity screen = Robolectric.buildActivity(NewGoodsList_Activity.class, list).setup().get();
        assertEquals("9.9包邮", ((TextView) screen.findViewById(R.id.main_title)).getText().toString());
        TabLayout tabs = screen.findViewById(R.id.tabs_lay);
        assertEquals(5, tabs.getTabCount());
        assertEquals("女装", tabs.getTabAt(0).getText().toString());
        Fragment first = screen.getSupportFragmentManager().getFragments().get(0);
        // The first tab's fragment gets cid "1" in its arguments, and its grid then shows the one
        // good of that category.
        assertEquals("1", first.getArguments().getString("cid"));
        final GridView page = first.getView().findViewById(R.id.goods_grid);
        TestServer.await(() -> page.getAdapter().getCount() == 1);
        assertEquals("560001002", ((CommodyList.DataBean) page.getAdapter().getItem(0)).getGoodsID());
    }

    @Test
    public void classifyListsCategoriesAndTheBrandsOfTheSelectedOne() throws Exception {
        final ListView categories = activity.findViewById(R.id.meua_tabs);
        final GridView brands = activity.findViewById(R.id.meua_brands);
        // Both lists load after start-up: five categories, and two brands for the category
        // selected first.
        TestServer.await(() -> categories.getAdapter().getCount() == 5 && brands.getAdapter().getCount() == 2);

        // Selecting 美食 at position 2 reloads the brands and colours that row's text red2.
        categories.performItemClick(null, 2, 2);
        TestServer.await(() -> brands.getAdapter().getCount() == 1);
        assertEquals("良品铺子", ((BrandsBean.RecordBean) brands.getAdapter().getItem(0)).getTxt1());
        TextView selected = categories.getAdapter().getView(2, null, categories).findViewById(R.id.tx_txt);
        assertEquals("美食", selected.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.red2), selected.getCurrentTextColor());
    }
}
