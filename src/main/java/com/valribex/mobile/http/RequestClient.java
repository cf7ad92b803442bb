package com.valribex.mobile.http;

import com.valribex.mobile.bean.DeviceBean;
import com.valribex.mobile.bean.UserBean;
import com.valribex.mobile.com.Constant;
import com.valribex.mobile.util.TimeUtils;
import com.bravafen.library.activity.BaseApplication;
import com.bravafen.library.loopj.AsyncHttpClient;
import com.bravafen.library.loopj.AsyncHttpResponseHandler;
import com.bravafen.library.loopj.RequestParams;

/**
 * Holds the one HTTP client shared by every request and the network-available flag, and adds the
 * common signing parameters to each call.
 */
public class RequestClient {
    private static AsyncHttpClient client = new AsyncHttpClient(Constant.USER_AGENT);

    /**
     * Defaults to true, so requests are attempted until setNetWork(false) is called.
     */
    private static boolean hasNet = true;
    public static boolean hasNetWork(){
        return hasNet;
    }
    public static void setNetWork(boolean hasNet){
        RequestClient.hasNet = hasNet;
    }
    public static void get(String relativeUrl, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        // GET requests carry the signing fields in the same parameter set as the caller's own.
        client.get(getAbsoluteUrl(relativeUrl), getRequestParams(params), responseHandler);
    }

    public static void post(String relativeUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // For POST the body keeps only the caller's parameters; the signing fields go into the URL
        // query string.
        client.post(getAbsolutePostUrl(relativeUrl), params, responseHandler);
    }
    private static String getAbsoluteUrl(String relativeUrl) {
        return AppConfig.API_URL_PREFIX + relativeUrl;
    }
    private static String getAbsolutePostUrl(String relativeUrl) {
        return AsyncHttpClient.getUrlWithQueryString(true,getAbsoluteUrl(relativeUrl), getRequestParams(new RequestParams()));
    }

    /**
     * Adds seven fields to the given set, or to a new one when null. tms is the current time as
     * yyyyMMddHHmmss. dsig and usig are both signed with that same tms, so the server can check
     * them against it.
     */
    public static RequestParams getRequestParams(RequestParams params) {
        if (params == null) {
            params = new RequestParams();
        }
        final UserBean userBean = UserBean.getInstance(BaseApplication.getInstance());
        final DeviceBean deviceBean = DeviceBean.getInstance(BaseApplication.getInstance());

        // Without a device bean the request uses did 10001 and the default device key; without a
        // user bean, uid 10001 and the default user key.
        int did = deviceBean == null ? AppConfig.DID_DEFAULT : deviceBean.getDid();
        String dKey = deviceBean == null ? AppConfig.OAUTH_DKEY : deviceBean.getKey();

        int uid = userBean == null ? AppConfig.UID_DEFAULT : userBean.uid;
        String uKey = userBean == null ? AppConfig.OAUTH_UKEY : userBean.key;

        String time = TimeUtils.getCurrentTime("yyyyMMddHHmmss");
        params.add("tms", time);
        params.add("os_type", AppConfig.OS_TYPE_ANDROID);
        params.add("appid", AppConfig.APP_ID);
        params.add("did", did);
        params.add("dsig", OauthArithmetic.getDsig(time, dKey));
        params.add("uid", uid);
        params.add("usig", OauthArithmetic.getUsig(time, uKey));
        return params;
    }
}
