package com.valribex.mobile.swipbackhelper;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

public final class Utils {

    private Utils() {
    }

    /**
     * Makes the window translucent (hidden Activity.convertToTranslucent, API 21+) so the screen
     * below shows while this one is swiped away. Does nothing where the platform lacks it.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> listener = null;
            // The listener type is hidden, so it is looked up by name among Activity's nested
            // classes; without it there is no method signature to look up.
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = c;
                }
            }
            if (listener == null) {
                return;
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listener, ActivityOptions.class);
            method.setAccessible(true);
            // Null listener and null options: nothing is told when the conversion completes.
            method.invoke(activity, null, null);
        } catch (Throwable t) {
            // not available: the swipe still works, over a plain background
        }
    }
}
