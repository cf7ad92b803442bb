package com.valribex.mobile.views.bjcity.citylist;

import android.content.Context;

/**
 * Preferences of the city picker; the chosen city is kept under "city".
 */
public class CityPrefs {

    private static final String PREFS_NAME = "city_prefs";

    public static void putString(Context context, String key, String value) {
        // apply writes in the background; reads from the same preferences see the new value at
        // once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
