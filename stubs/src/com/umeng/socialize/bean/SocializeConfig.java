// Stand-in for the Umeng social SDK 4.x/5.x (U-Share, not served by any registry): the share-board configuration of a UMSocialService.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

    /** Platforms shown on the share board, in this order. */
    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms.clear();
        if (platforms != null) {
            this.platforms.addAll(Arrays.asList(platforms));
        }
    }

    @Override
    public String toString() {
        return "SocializeConfig{platforms=" + platforms + "}";
    }
}
