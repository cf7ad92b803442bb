// Stand-in for the Umeng social SDK 4.x/5.x (U-Share, not served by any registry): the share service got from UMServiceFactory.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

public interface UMSocialService {
    /** Sets the content shared to the platform the content is for; false for null. */
    boolean setShareMedia(UMediaObject media);

    SocializeConfig getConfig();

    /**
     * Opens the share board. The stand-in has no share board and no platform to share to, so
     * nothing is shown and nothing is shared, as if the user closed the board.
     */
    void openShare(Activity activity, boolean isDirectShare);
}
