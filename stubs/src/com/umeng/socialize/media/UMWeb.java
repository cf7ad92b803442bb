// Stand-in for the Umeng social SDK 6.x (U-Share, not served by any registry): a web page to share (link, title, description, thumbnail).
package com.umeng.socialize.media;

public class UMWeb implements UMediaObject {
    final String url;
    String title;
    String description;
    UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
