// Stand-in for the Umeng social SDK (U-Share, not served by any registry): an image to share, from a URL, a resource or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.utils.ContextUtil;

public class UMImage implements UMediaObject {
    final String url;
    final int resourceId;
    final Bitmap bitmap;

    public UMImage(Context context, String url) {
        this(context, url, 0, null);
    }

    public UMImage(Context context, int resourceId) {
        this(context, null, resourceId, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(context, null, 0, bitmap);
    }

    private UMImage(Context context, String url, int resourceId, Bitmap bitmap) {
        ContextUtil.setContext(context);
        this.url = url;
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
