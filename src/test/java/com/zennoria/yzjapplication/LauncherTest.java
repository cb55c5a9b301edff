/*
 * A Robolectric test that starts the stub server before each test and stops it after. It builds
 * Main_Page_Activity and checks that the tab bar has five tabs with titles in order. It then
 * checks that tapping the last tab moves the pager to page 4, shows the logged-out prompt, and
 * colours that tab's title red2, unlike the first tab.
 */
package com.zennoria.yzjapplication;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.activity.Main_Page_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void setUp() throws Exception {
        // start also calls UserConfig's exit, so the mine page finds no signed-in user.
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void opensWithFiveTabsAndShowsTheMinePage() {
        Main_Page_Activity activity = Robolectric.buildActivity(Main_Page_Activity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_tabs);
        String[] titles = {"首页", "分类", "视频", "素材", "我的"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tabtext);
            assertEquals(titles[i], title.getText().toString());
        }

        ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
        // Idling the main looper runs the work queued by the click before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.vp_viewpage);
        assertEquals(4, pager.getCurrentItem());
        TextView name = activity.findViewById(R.id.tx_name_me);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("点击此处进行登录...", name.getText().toString());
        int selected = ((TextView) tabs.getTabAt(4).getCustomView().findViewById(R.id.tabtext)).getCurrentTextColor();
        int home = ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tabtext)).getCurrentTextColor();
        assertEquals(activity.getResources().getColor(R.color.red2), selected);
        assertNotEquals(selected, home);
    }
}
