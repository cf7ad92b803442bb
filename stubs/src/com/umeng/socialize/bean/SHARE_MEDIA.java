// Stand-in for the Umeng social SDK (U-Share, not served by any registry): the social platforms (the ones the app names, plus QQ zone).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
