package com.valribex.mobile;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/** The status bar tint that BaseActivity names: the served SystemBarTint library's manager. */
public class StatusBarTintManager extends SystemBarTintManager {
    /**
     * Adds nothing; it only gives the library class the name used here.
     */
    public StatusBarTintManager(Activity activity) {
        super(activity);
    }
}
