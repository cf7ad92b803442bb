package com.valribex.mobile.util;

import java.util.Locale;

public final class TimeTool {

    private TimeTool() {
    }

    /** A remaining time in milliseconds as HH:mm:ss (negative counts as 0). */
    public static String getDifference(long millis) {
        // Milliseconds below a full second are dropped. Hours do not wrap at 24, so 90061000 gives
        // "25:01:01".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
