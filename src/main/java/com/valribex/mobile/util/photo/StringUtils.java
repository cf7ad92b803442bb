package com.valribex.mobile.util.photo;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, "" or only whitespace. */
    public static boolean isEmpty(String input) {
        // trim() strips every char up to U+0020, so tabs and newlines count as empty.
        return input == null || input.trim().length() == 0;
    }
}
