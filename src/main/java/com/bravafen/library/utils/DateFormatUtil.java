/*
 * Turns a Date into text with a caller-given pattern, and returns an empty string for null.
 */
package com.bravafen.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    /** Formats date with a SimpleDateFormat pattern; null gives "". */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
