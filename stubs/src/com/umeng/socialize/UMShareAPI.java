// Stand-in for the Umeng social SDK 6.x (U-Share, not served by any registry): third-party login; with no platform app to sign in through, every request answers cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

/**
 * Entry point of third-party login. {@link #getPlatformInfo} answers on the main thread with
 * {@code onStart(platform)} and then {@code onCancel(platform, ACTION_GET_PROFILE)}: the stand-in
 * has no QQ/WeChat/Weibo app or account to authorize with.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    /** The single instance; also remembers the application Context (see ContextUtil). */
    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        ContextUtil.setContext(activity);
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
            }
        });
    }

    /** Results of platform screens; the stand-in starts none, so there is nothing to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
