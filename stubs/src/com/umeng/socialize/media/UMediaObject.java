// Stand-in for the Umeng social SDK (U-Share, not served by any registry): something that can be shared (text content, image, web page).
package com.umeng.socialize.media;

public interface UMediaObject {
}
