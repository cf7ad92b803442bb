// Stand-in for the Umeng social SDK (U-Share, not served by any registry): the SDK's holder of the application Context.
package com.umeng.socialize.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Holds the application Context the social SDK was last given ({@code UMShareAPI.get(ctx)}, an
 * {@code openShare(activity, ...)}, a {@code ShareAction}, a {@code UMImage}...). Before any such
 * call it answers the running process's Application.
 */
public final class ContextUtil {
    private static Context context;

    private ContextUtil() {
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    public static Context getContext() {
        if (context == null) {
            context = currentApplication();
        }
        return context;
    }

    private static Context currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Context) method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
