/*
 * Compile-time settings for the HTTP layer, read by RequestClient for the base URL, the default
 * ids and keys, and the request signing parameters.
 */
package com.valribex.mobile.http;

public final class AppConfig {
    public static final boolean DEBUG = false;
    /**
     * 是否打印日志
     */
    public static final boolean PRINT_LOG = true;
    /**
     * Sent as uid and did by RequestClient when no user or device bean exists.
     */
    public static final int UID_DEFAULT = 10001;
    public static final int DID_DEFAULT = 10001;
    /**
     * API模块的URL地址
     */
    public static final String API_URL_PREFIX = "http://api.planetrade.example";
    public static final String OAUTH_DKEY = "OAUTH_KEY_PLACEHOLDER";
    public static final String OAUTH_UKEY = "OAUTH_KEY_PLACEHOLDER";
    /**
     * APPID
     */
    public static final int APP_ID = 1;
    /**
     * OS_TYPE 类型为Android
     */
    public static final int OS_TYPE_ANDROID = 1;
}
