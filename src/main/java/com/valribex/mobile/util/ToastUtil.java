package com.valribex.mobile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; callable from any thread (e.g. a WebView JavaScript interface), the toast is
 * shown on the main thread. Empty messages are not shown.
 */
public final class ToastUtil {

    /**
     * Bound to the main looper at class load, so the class can be first used from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // resId must be a string resource of this app, or getString throws.
            showToast(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used so a pending toast holds no Activity that may be
        // finishing.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast shows at once, and from another thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
