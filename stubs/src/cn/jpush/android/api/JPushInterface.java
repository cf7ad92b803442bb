// Stand-in for the JPush SDK (not served by any registry): push registration with no push server behind it; keeps whether push was started and stopped.
package cn.jpush.android.api;

import android.content.Context;

/**
 * JPush entry point. {@link #init} starts push, {@link #stopPush} marks it stopped; as in JPush, a
 * stopped push stays stopped through a later {@link #init} (JPush's resumePush is what restarts
 * it). There is no push server: no registration id, no message ever arrives.
 */
public class JPushInterface {
    private static boolean initialized;
    private static boolean stopped;

    private JPushInterface() {
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    /** True once {@link #stopPush} was called. */
    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }
}
