package com.valribex.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting of the server's times, which are Unix seconds.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Now, in the given SimpleDateFormat pattern. */
    public static String getCurrentTime(String pattern) {
        // A new formatter per call avoids shared SimpleDateFormat state between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** yyyy-MM-dd */
    public static String YMD(long seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    /** yyyy-MM-dd HH:mm */
    public static String getJiafenqiMessaTimeRules(long seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /** yyyy-MM-dd HH:mm */
    public static String getTimeRules(long seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /** yyyy年MM月 */
    public static String getTimeFormatYM(long seconds) {
        return format(seconds, "yyyy年MM月");
    }

    private static String format(long seconds, String pattern) {
        // The result is shown in the device's default time zone, since Locale.CHINA sets only the
        // language. 86400 gives 1970-01-02 00:00 in UTC and the local equivalent elsewhere.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }
}
