/*
 * Base for API classes: its get and post helpers route requests through RequestClient. They
 * substitute a default callback for null, and they fail fast with EXCEPTION_NET_DISCONNECT when
 * the network flag is off.
 */
package com.valribex.mobile.http;

import android.text.TextUtils;

import com.valribex.mobile.R;
import com.valribex.mobile.app.App;
import com.valribex.mobile.bean.DeviceBean;
import com.bravafen.library.activity.BaseApplication;
import com.bravafen.library.loopj.RequestParams;

public class BaseAPI {

    public static final String NODENAME_CID = "cid";

    /**
     * The one-argument forms send no extra parameters; RequestClient still adds the signing
     * fields.
     */
    protected static void get(String url, SimpleHttpCallback handler) {
        get(url, null, getCallback(handler));
    }

    protected static void get(String url, RequestParams params, SimpleHttpCallback handler) {
        // A null handler becomes a plain SimpleHttpCallback, so results are dropped but failures
        // still show a toast.
        handler = getCallback(handler);
        if(RequestClient.hasNetWork()){
            RequestClient.get(url, params, handler);
        }else {
            // This is called synchronously and directly on the two-argument onFailure, so
            // failureHandle and its offline handling are skipped for this case.
            handler.onFailure(HttpCode.EXCEPTION_NET_DISCONNECT,App.getInstance().getString(R.string.error_net_disconnect));
        }
    }
    protected static void post(String url, SimpleHttpCallback handler) {
        post(url, null, getCallback(handler));
    }

    protected static void post(String url, RequestParams params, SimpleHttpCallback handler) {
        handler = getCallback(handler);
        if(RequestClient.hasNetWork()){
            RequestClient.post(url, params, handler);
        }else {
            handler.onFailure(HttpCode.EXCEPTION_NET_DISCONNECT,App.getInstance().getString(R.string.error_net_disconnect));
        }
    }
    /**
     * Sets the flag that every later get and post checks before sending.
     */
    public static void setNetWork(boolean hasNet){
        RequestClient.setNetWork(hasNet);
    }
    private static SimpleHttpCallback getCallback(SimpleHttpCallback handler) {

        if (handler == null) {
            handler = new SimpleHttpCallback();
        }
        return handler;
    }

    protected static final String getDKey() {
        final DeviceBean deviceBean = DeviceBean.getInstance(BaseApplication.getInstance());
        if (deviceBean != null) {
            deviceBean.getDid();
        }
        // Falls back to the configured device key when no device bean can be loaded.
        return deviceBean == null ? AppConfig.OAUTH_DKEY : deviceBean.getKey();
    }

    protected static boolean isFilePath(String code) {
        if (TextUtils.isEmpty(code) || code.startsWith("http")) {
            return false;
        }
        return true;
    }
}
