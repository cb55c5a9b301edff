package com.zennoria.yzjapplication.sign;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtil {

    /**
     * The status bar height in pixels from the system dimension, or 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
