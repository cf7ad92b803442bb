// Stand-in for the Umeng social SDK 4.x/5.x (U-Share, not served by any registry): share content for WeChat Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
    public CircleShareContent() {
    }
}
