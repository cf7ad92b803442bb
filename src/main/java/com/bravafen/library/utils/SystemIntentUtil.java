package com.bravafen.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class SystemIntentUtil {

    private SystemIntentUtil() {
    }

    /** Opens the dialer with the number filled in (ACTION_DIAL, no call permission needed). */
    public static void gotoDailUI(Context context, String tel) {
        // A null or empty number opens the dialer blank; surrounding spaces are trimmed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (TextUtils.isEmpty(tel) ? "" : tel.trim())));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
