package com.zennoria.yzjapplication.sign;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of server timestamps.
 */
public class TimeUtil {

    /**
     * A Unix time in seconds (e.g. a coupon's end time) as "yyyy-MM-dd" in the device's zone.
     */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000L));
    }
}
