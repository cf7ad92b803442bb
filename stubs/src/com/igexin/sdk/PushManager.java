// Stand-in for the Getui push SDK (not served by any registry): push registration with no push server behind it.
package com.igexin.sdk;

import android.content.Context;

/**
 * Getui entry point. {@link #initialize} starts the push service once per process; with no push
 * server, no client id is assigned and no message ever arrives.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        initialized = true;
    }
}
