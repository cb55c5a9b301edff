/*
 * Checks the extra add cell of ImgGridAdapter. With two pictures the count is three and the last
 * cell shows the add icon. With four pictures the count stays at four, so no add cell is appended.
 */
package com.zennoria.yzjapplication.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgGridAdapterTest {
    @Test
    public void addsTheAddCellBelowFourPictures() {
        ImgGridAdapter adapter = new ImgGridAdapter(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        adapter.setImageUrls(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        assertEquals(3, adapter.getCount());
        // Position 2 comes after both pictures, so it is the add cell. Its drawable is identified
        // by the resource it was created from.
        ImageView add = adapter.getView(2, null, parent).findViewById(R.id.img_pic);
        assertEquals(R.mipmap.img_add, shadowOf(add.getDrawable()).getCreatedFromResId());

        // At four pictures getCount equals the list size, not the size plus one.
        adapter.setImageUrls(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg", "/sdcard/d.jpg"));
        assertEquals(4, adapter.getCount());
    }
}
