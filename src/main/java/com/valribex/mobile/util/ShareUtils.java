package com.valribex.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * WeChat sharing through the Umeng social 4.x/5.x API: the callers put getWeiXinShare and
 * getCircleShare into their UMSocialService ("com.umeng.share") and open its share board.
 * The shared page is the config's url_config.share_url, with the app's name and icon.
 */
public final class ShareUtils {

    private static final String DESCRIPTOR = "com.umeng.share";

    private ShareUtils() {
    }

    /** The platforms on the share board: WeChat friends and WeChat Moments. */
    public static void ConfigPlatforms(Activity activity) {
        UMServiceFactory.getUMSocialService(DESCRIPTOR).getConfig()
                .setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /** Content for WeChat friends. */
    public static WeiXinShareContent getWeiXinShare(Context context) {
        WeiXinShareContent content = new WeiXinShareContent();
        fill(context, content);
        return content;
    }

    /** Content for WeChat Moments. */
    public static CircleShareContent getCircleShare(Context context) {
        CircleShareContent content = new CircleShareContent();
        fill(context, content);
        return content;
    }

    private static void fill(Context context, BaseShareContent content) {
        String appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        // getUrlConfig never returns null, but share_url itself may be null or empty, so the
        // target is set only when present.
        String url = SharedPreferencesUtil.getInstance(context).getUrlConfig("url_config").share_url;
        content.setTitle(appName);
        // The text names the app by its label, so it follows the app's name in each build.
        content.setShareContent("拼团包机、包机、飞机买卖，尽在" + appName);
        if (!TextUtils.isEmpty(url)) {
            content.setTargetUrl(url);
        }
        int icon = context.getApplicationInfo().icon;
        // An icon id of 0 means no icon resource, so no image is attached.
        if (icon != 0) {
            content.setShareImage(new UMImage(context, icon));
        }
    }
}
