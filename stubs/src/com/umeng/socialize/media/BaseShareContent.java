// Stand-in for the Umeng social SDK 4.x/5.x (U-Share, not served by any registry): the share content of one platform (text, title, link, image).
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
    String shareContent;
    String title;
    String targetUrl;
    UMImage shareImage;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
