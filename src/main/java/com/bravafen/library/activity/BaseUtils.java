package com.bravafen.library.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Helpers shared by the base screens.
 */
public final class BaseUtils {

    private BaseUtils() {
    }

    /**
     * Sends the in-app broadcast that BaseActivity and BaseFragment receive: action
     * "&lt;package&gt;.broadcast" through LocalBroadcastManager, with the code in the int extra "intent".
     */
    public static void sendBroadcast(Context context, int code) {
        // The action and the extra name must stay equal to the ones BaseFragment registers and
        // reads, or receivers get nothing.
        Intent intent = new Intent(context.getPackageName() + ".broadcast");
        intent.putExtra("intent", code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
