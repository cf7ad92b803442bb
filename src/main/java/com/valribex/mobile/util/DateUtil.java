/*
 * Formats a given Date with a new SimpleDateFormat on each call, so no formatter is shared between
 * threads.
 */
package com.valribex.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    private DateUtil() {
    }

    /** date in the given SimpleDateFormat pattern. */
    public static String getCurrentTime(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
