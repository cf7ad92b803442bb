// Stand-in for the Umeng social SDK 4.x/5.x (U-Share, not served by any registry): hands out one UMSocialService per descriptor.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UMServiceFactory {
    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    /** The service of a descriptor (e.g. "com.umeng.share"); the same one on each call. */
    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new SocialService(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }

    private static final class SocialService implements UMSocialService {
        private final String descriptor;
        private final SocializeConfig config = new SocializeConfig();
        private final List<UMediaObject> media = new ArrayList<UMediaObject>();

        SocialService(String descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public boolean setShareMedia(UMediaObject object) {
            if (object == null) {
                return false;
            }
            for (int i = 0; i < media.size(); i++) {
                if (media.get(i).getClass() == object.getClass()) {
                    media.set(i, object);
                    return true;
                }
            }
            media.add(object);
            return true;
        }

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void openShare(Activity activity, boolean isDirectShare) {
            ContextUtil.setContext(activity);
            // Only writes a log line naming the board's platforms and how many contents were set,
            // and the activity's Context goes to ContextUtil; Umeng's openShare shows its share
            // board here.
            Log.i("UMSocialService", descriptor + ": no share board in the stand-in; " + config
                    + ", " + media.size() + " content(s) not shared");
        }
    }
}
