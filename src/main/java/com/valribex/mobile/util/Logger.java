/*
 * Both entry points check AppConfig.PRINT_LOG before building any text. e also hands Log.e the
 * first Throwable among the parts, or null, which prints no trace.
 */
package com.valribex.mobile.util;

import android.util.Log;

import com.valribex.mobile.http.AppConfig;

/**
 * Log lines made of the given parts joined by spaces; a Throwable part adds its stack trace.
 * Silent when http.AppConfig.PRINT_LOG is false.
 */
public final class Logger {

    private static final String TAG = "valribex";

    private Logger() {
    }

    public static void d(Object... parts) {
        if (AppConfig.PRINT_LOG) {
            Log.d(TAG, join(parts));
        }
    }

    public static void e(Object... parts) {
        if (AppConfig.PRINT_LOG) {
            Log.e(TAG, join(parts), throwable(parts));
        }
    }

    private static String join(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        // A null varargs array gives an empty message, and null elements append as "null".
        for (int i = 0; parts != null && i < parts.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    private static Throwable throwable(Object[] parts) {
        // Only the first Throwable is attached as the trace; any later ones still appear in the
        // message through their toString.
        for (int i = 0; parts != null && i < parts.length; i++) {
            if (parts[i] instanceof Throwable) {
                return (Throwable) parts[i];
            }
        }
        return null;
    }
}
