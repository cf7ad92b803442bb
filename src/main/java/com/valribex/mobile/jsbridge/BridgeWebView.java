package com.valribex.mobile.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * A WebView with a JavaScript bridge: JavaScript is enabled and an object named
 * "WebViewJavascriptBridge" is exposed to the page. loadUrl(url, callback) loads url and keeps
 * callback; when the page calls WebViewJavascriptBridge.send(data), the callback's
 * onCallBack(data) runs on the main thread.
 */
public class BridgeWebView extends WebView {

    private static final String BRIDGE_NAME = "WebViewJavascriptBridge";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CallBackFunction mCallBack;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /**
     * Replaces any earlier callback; the plain loadUrl(url) leaves whatever callback was set last
     * in place.
     */
    public void loadUrl(String url, CallBackFunction returnCallback) {
        mCallBack = returnCallback;
        loadUrl(url);
    }

    private class Bridge {
        @JavascriptInterface
        public void send(final String data) {
            // JavascriptInterface methods run on a WebView background thread, so the callback is
            // posted to the main looper to let it touch views.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mCallBack is read when the post runs, so a loadUrl(url, callback) in between
                    // hands this data to the newer callback; with none set the data is dropped.
                    if (mCallBack != null) {
                        mCallBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
