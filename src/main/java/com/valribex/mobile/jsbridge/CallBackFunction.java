package com.valribex.mobile.jsbridge;

/**
 * Receives data a page sends back over the BridgeWebView's JavaScript bridge.
 */
public interface CallBackFunction {

    /**
     * Called on the main thread by BridgeWebView with the string the page passed to send().
     */
    void onCallBack(String data);
}
