/*
 * Runs the second goods detail screen for the "jd" and "pdd" channels, chosen by the "the_code"
 * extra, against TestServer, reusing GoodsDetailTest's static helpers. A good arrives either as
 * "GoodsId", which the screen looks up, or as a "goodsBean" taken from a list. The tests cover the
 * displayed fields, the grids that rebind the screen, the login-gated coupon link, the share
 * screen, the shop and upgrade entries, and goods the server does not know.
 */
package com.zennoria.yzjapplication.goods;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.GoodsShareActivity;
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.activity.New_WebViewActivity;
import com.zennoria.yzjapplication.activity.Up_Activity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.net.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zennoria.yzjapplication.goods.GoodsDetailTest.*;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JDPDD_GoodsDetailActivity (JD and PDD goods) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class JdPddGoodsDetailTest {
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        grantPermissions();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** Opens the screen and waits until the same-category list has arrived. */
    static JDPDD_GoodsDetailActivity open(Intent intent) throws Exception {
        JDPDD_GoodsDetailActivity a = Robolectric.buildActivity(JDPDD_GoodsDetailActivity.class, intent).setup().get();
        // The same-category grid having items is taken as the sign that the screen has loaded;
        // callers then read the fields directly.
        TestServer.await(() -> ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount() > 0);
        return a;
    }

    static JDPDD_GoodsDetailActivity byId(String channel, String id) throws Exception {
        // Opens by id, so the screen must fetch the good itself.
        return open(new Intent().putExtra("the_code", channel).putExtra("GoodsId", id));
    }

    @Test
    public void jdGoodFetchedByIdShowsItsShopAndListsThatRebind() throws Exception {
        JDPDD_GoodsDetailActivity a = byId("jd", "100012001");
        // The txt_quan label sits before the price. This channel shows no share amount among the
        // compared fields.
        assertEquals("  小米移动电源20000mAh快充版|券后价|¥99.00|原价129.00|月销15000|¥30.0优惠券|领券省¥31.98|小米京东自营旗舰店",
                texts(a, R.id.tx_goods_name, R.id.txt_quan, R.id.tx_price, R.id.tx_old_price, R.id.tx_sale_num,
                        R.id.tx_quan_price, R.id.tx_dh_pay, R.id.tx_sj_name));
        assertTrue(texts(a, R.id.tx_quan_tima).matches("有效期至：\\d{4}-\\d\\d-\\d\\d"));
        // The seller logo is a fixed resource for the "jd" channel, and the seller score block
        // stays hidden.
        assertEquals(R.mipmap.logo_home_jd, shadowOf(((ImageView) a.findViewById(R.id.sj_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, a.findViewById(R.id.lin_sj_msg).getVisibility());
        // Here the detail url is compared whole: the web base followed by "detail/jd?gid=" and the
        // id.
        assertEquals(ApiConfig.webUrl + "detail/jd?gid=100012001", shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_tag)).getChildCount());

        GridView recommend = a.findViewById(R.id.xs_gridview);
        TestServer.await(() -> recommend.getAdapter() != null);
        // Four recommendations. Tapping one rebinds the screen, and tapping the first
        // same-category item brings back the power bank.
        assertEquals(4, recommend.getAdapter().getCount());
        recommend.performItemClick(null, 1, 1);
        assertEquals("  良品铺子芒果干108g", texts(a, R.id.tx_goods_name));
        ((GridView) a.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertEquals("  小米移动电源20000mAh快充版", texts(a, R.id.tx_goods_name));

        a.findViewById(R.id.tx_jind).performClick();
        Intent shop = started(a);
        assertEquals(New_WebViewActivity.class.getName(), shop.getComponent().getClassName());
        // The shop entry opens the web screen with the seller's shop id at the end of its url.
        assertTrue(shop.getStringExtra("url").endsWith("shopId=1000004123"));
        nextClick();
        // Waited past the click lock, since the shop tap just before started a window.
        a.findViewById(R.id.rel_up).performClick();
        assertEquals(Up_Activity.class.getName(), screen(a));
    }

    @Test
    public void buyOpensTheCouponLinkAndShareOpensTheShareScreen() throws Exception {
        JDPDD_GoodsDetailActivity jd = byId("jd", "100012001");
        jd.findViewById(R.id.tx_dh_pay).performClick();
        assertEquals(Login_new.class.getName(), screen(jd));
        TestServer.login();
        nextClick();
        // Once signed in, this channel opens the coupon link directly, with no authorisation
        // dialog first.
        jd.findViewById(R.id.tx_exchange).performClick();
        Intent link = started(jd);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().contains("/h5/coupon?gid=100012001"));

        nextClick();
        jd.findViewById(R.id.tx_go_pay).performClick();
        Intent share = started(jd);
        assertEquals(GoodsShareActivity.class.getName(), share.getComponent().getClassName());
        CommodyList.DataBean shared = (CommodyList.DataBean) share.getSerializableExtra("goodsBean");
        GoodsShareActivity s = Robolectric.buildActivity(GoodsShareActivity.class, share).setup().get();
        // The share text ends with the coupon link of the bean carried in the share intent.
        assertTrue(texts(s, R.id.tx_share_text).endsWith("【领券】" + shared.getQuan_link()));

        // a PDD good opened from its list: shop scores instead of a shop entry, the server's detail page, its link
        JDPDD_Bean.DataBean apples = (JDPDD_Bean.DataBean) ((GridView) byId("pdd", "200034001").findViewById(R.id.gridview)).getAdapter().getItem(0);
        JDPDD_GoodsDetailActivity pdd = open(new Intent().putExtra("the_code", "pdd").putExtra("goodsBean", apples));
        assertEquals("  云南高山苹果10斤装|券后拼团价|4.8|4.6", texts(pdd, R.id.tx_goods_name, R.id.txt_quan, R.id.tx_ms1, R.id.tx_ms3));
        assertEquals(View.GONE, pdd.findViewById(R.id.tx_jind).getVisibility());
        WebView web = pdd.findViewById(R.id.web);
        // The detail page url arrives from the server after the screen opens, so it is awaited.
        TestServer.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/detail/pdd?gid=200034001"));
        pdd.findViewById(R.id.tx_dh_pay).performClick();
        assertTrue(started(pdd).getDataString().contains("/h5/coupon?gid=200034001"));

        // an unknown good: the server's refusal is shown
        apples.setSkuId("999");
        JDPDD_GoodsDetailActivity gone = Robolectric.buildActivity(JDPDD_GoodsDetailActivity.class,
                new Intent().putExtra("the_code", "pdd").putExtra("goodsBean", apples)).setup().get();
        gone.findViewById(R.id.tx_go_pay).performClick();
        TestServer.await(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Across the flow, BackendServer must not have received "signkey".
        assertFalse(BackendServer.received("signkey"));

        // a good whose lookup by id failed has nothing to buy or share
        JDPDD_GoodsDetailActivity none = Robolectric.buildActivity(JDPDD_GoodsDetailActivity.class,
                new Intent().putExtra("the_code", "jd").putExtra("GoodsId", "999")).setup().get();
        // The real sleep gives the failing lookup time to be answered, and idle then runs the work
        // it posted on the main looper.
        Thread.sleep(500);
        idle(100);
        // Neither tap may throw when no good was loaded. nextClick keeps the second tap from being
        // dropped by the click lock.
        none.findViewById(R.id.tx_go_pay).performClick();
        nextClick();
        none.findViewById(R.id.tx_dh_pay).performClick();
        idle(100);
    }
}
