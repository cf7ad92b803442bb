/*
 * Builds the dsig and usig request signatures from a timestamp and a key. An empty or null key is
 * replaced by the matching configured default.
 */
package com.valribex.mobile.http;

import android.text.TextUtils;

import com.valribex.mobile.util.MD5;

public class OauthArithmetic {

    public static final String getDsig(String tms, String did_key) {
        return arithmetic(tms, TextUtils.isEmpty(did_key) ? AppConfig.OAUTH_DKEY : did_key);
    }

    public static final String getUsig(String tms, String uid_key) {
        return arithmetic(tms, TextUtils.isEmpty(uid_key) ? AppConfig.OAUTH_UKEY : uid_key);
    }

    private static final String arithmetic(String tms, String key) {
        // Hashes the key followed by the timestamp with MD5 and keeps characters 8 through 23, a
        // 16-character signature.
        return MD5.getMD5String(key + tms).substring(8, 24);
    }
}
