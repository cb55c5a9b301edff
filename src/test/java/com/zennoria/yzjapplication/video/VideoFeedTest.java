/*
 * Drives Video_Activity's vertical feed of goods videos against the local test server. Setup
 * starts the server, grants permissions, builds the activity and waits until the adapter holds
 * items; helpers from GoodsDetailTest read texts, started screens and toasts. Tests check that
 * only the settled item plays, that settling near the end loads the next page and retries a failed
 * one, and that the buy, collect and share buttons act on the item's goods, with share needing
 * login and then authorisation.
 */
package com.zennoria.yzjapplication.video;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.GoodsShareActivity;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.Login_new;
import com.zennoria.yzjapplication.activity.Video_Activity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.custom.ConfirmDialog;
import com.zennoria.yzjapplication.custom.MyVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static com.zennoria.yzjapplication.goods.GoodsDetailTest.*;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video_Activity's feed of doujuan/index videos against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    private ActivityController<Video_Activity> controller;
    private Video_Activity activity;
    private RecyclerView feed;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        grantPermissions();
        controller = Robolectric.buildActivity(Video_Activity.class).setup();
        activity = controller.get();
        feed = activity.findViewById(R.id.recycleview);
        TestServer.await(() -> feed.getAdapter().getItemCount() > 0);
        // Lets the feed settle on item 0 before any test checks its player.
        idle(100);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private View item(int position) {
        // Only laid-out positions have a view holder; for any other position this throws
        // NullPointerException.
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The VideoView inside the item's player (the JZVideoPlayer stand-in). */
    private VideoView video(int position) {
        MyVideoPlayer player = item(position).findViewById(R.id.mp_video);
        // The first child of the item's player is taken to be its VideoView; anything else throws
        // ClassCastException.
        return (VideoView) player.getChildAt(0);
    }

    private void swipeTo(int position) {
        feed.smoothScrollToPosition(position);
        // 3000 ms of idle lets the smooth scroll finish and the feed settle on the item.
        idle(3000);
    }

    @Test
    public void feedPlaysTheSettledVideoAndLoadsTheNextPageNearTheEnd() throws Exception {
        // The first page holds 16 videos, so index 14 is the second-to-last and settling there
        // asks for page two.
        assertEquals(16, feed.getAdapter().getItemCount());
        assertEquals("春季新款碎花连衣裙女|券后价¥99.0|30.0元券|3.96元|33.96元|销量3210",
                texts(item(0), R.id.tx_title, R.id.tx_after_quan, R.id.tx_quan_price, R.id.tx_zhuan, R.id.tx_sheng, R.id.tx_sale));
        assertEquals(R.mipmap.logo_home_tamll, shadowOf(((ImageView) item(0).findViewById(R.id.img_tm)).getDrawable()).getCreatedFromResId());
        VideoView first = video(0);
        assertEquals(ShadowVideoView.START, shadowOf(first).getCurrentVideoState());
        assertTrue(shadowOf(first).getVideoURIString().endsWith("/video/v1.mp4"));

        swipeTo(1);
        // Settling on item 1 stops item 0 and starts item 1.
        assertEquals(ShadowVideoView.STOP, shadowOf(first).getCurrentVideoState());
        VideoView second = video(1);
        assertEquals(ShadowVideoView.START, shadowOf(second).getCurrentVideoState());
        // Pausing the screen stops the playing video; resume brings the screen back for the rest
        // of the test.
        controller.pause();
        assertEquals(ShadowVideoView.STOP, shadowOf(second).getCurrentVideoState());
        controller.resume();

        // swiping item by item, settling on the second-to-last item asks for the next page; a
        // failed page is shown and asked again on the next settle there
        for (int i = 2; i <= 13; i++) swipeTo(i);
        BackendServer.stop();
        swipeTo(14);
        // With the backend down, the page request fails and shows a network toast.
        TestServer.await(() -> "网络异常，请检查重试...".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.start();
        // Leaving item 14 and settling on it again asks for the page once more, now with the
        // server up.
        swipeTo(13);
        swipeTo(14);
        // the last four of the 20 seeded videos, then an empty page: the end, which stays open
        TestServer.await(() -> feed.getAdapter().getItemCount() == 20);
        for (int i = 15; i <= 19; i++) swipeTo(i);
        assertEquals(ShadowVideoView.START, shadowOf(video(19)).getCurrentVideoState());
        assertTrue(shadowOf(video(19)).getVideoURIString().endsWith("/video/v20.mp4"));
        Thread.sleep(500);
        idle(500);
        // Settling on the last item and waiting does not close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void buyCollectAndShareActOnTheItemsGood() throws Exception {
        item(0).findViewById(R.id.rel_goumai).performClick();
        // The buy button starts the goods detail screen with the item's goods as a serialised
        // extra.
        Intent detail = started(activity);
        assertEquals(Goods_DetailActivity.class.getName(), detail.getComponent().getClassName());
        CommodyList.DataBean goods = (CommodyList.DataBean) detail.getSerializableExtra("goodsBean");
        assertEquals("560001001", goods.getGoodsID());
        assertEquals(99.0, goods.getPrice(), 0);

        item(0).findViewById(R.id.rel_share).performClick();
        // Share without login leads to the login screen.
        assertEquals(Login_new.class.getName(), screen(activity));
        TestServer.login();
        item(0).findViewById(R.id.rel_collect).performClick();
        TestServer.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // collectedIds shows the goods id recorded as collected.
        assertTrue(collectedIds(activity).contains("560001001"));

        item(0).findViewById(R.id.rel_share).performClick();
        // The first share after login needs authorisation, which authorise completes before share
        // is tapped again.
        authorise(activity);
        item(0).findViewById(R.id.rel_share).performClick();
        Intent share = started(activity);
        assertEquals(GoodsShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(2, share.getStringArrayListExtra("imgList").size());
        assertEquals("560001001", ((CommodyList.DataBean) share.getSerializableExtra("goodsBean")).getGoodsID());
        // BackendServer.received reports false for signkey.
        assertFalse(BackendServer.received("signkey"));
    }

    @Test
    public void networkErrorsDuringTheAuthorisationCloseTheLoadingDialog() throws Exception {
        TestServer.login();
        item(0).findViewById(R.id.rel_share).performClick();
        // Share after login shows a ConfirmDialog before any authorisation.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        BackendServer.stop();
        // offline, from GoodsDetailTest, is applied to the dialog's confirm button and then to the
        // share button with the backend down.
        offline(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok));
        offline(item(0).findViewById(R.id.rel_share));
    }
}
