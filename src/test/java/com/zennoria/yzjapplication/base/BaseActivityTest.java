/*
 * Checks the base activity's click lock through My_OrderListActivity, whose two header views
 * switch the ViewPager. A click passes, a click 600 ms later is dropped, and a click another 600
 * ms later passes.
 */
package com.zennoria.yzjapplication.base;

import android.support.v4.view.ViewPager;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.TestServer;
import com.zennoria.yzjapplication.activity.My_OrderListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The click lock reads the wall clock (System.currentTimeMillis), so the test waits for real. */
    @Test
    public void letsOneClickASecondThroughToViewClick() throws Exception {
        My_OrderListActivity activity = Robolectric.buildActivity(My_OrderListActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);

        activity.findViewById(R.id.lin_sel_two).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Real sleep, since the lock reads the wall clock. 600 ms after the passed click is inside
        // the one-second window, so the pager stays on 1.
        Thread.sleep(600);
        activity.findViewById(R.id.lin_sel_one).performClick();
        assertEquals("a second click within one second is dropped", 1, pager.getCurrentItem());

        // Now 1200 ms have passed since the first accepted click, so this click passes. Had the
        // dropped click restarted the window, only 600 ms would count and the pager would stay on
        // 1.
        Thread.sleep(600);
        activity.findViewById(R.id.lin_sel_one).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
