// Stand-in for the Umeng social SDK 6.x (U-Share, not served by any registry): a share to one platform; with no platform app to share through, every share answers cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ContextUtil;

/**
 * A share. {@link #share()} answers the callback on the main thread with
 * {@code onStart(platform)} and then {@code onCancel(platform)}.
 */
public class ShareAction {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        ContextUtil.setContext(activity);
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                listener.onCancel(target);
            }
        });
    }
}
