/*
 * Builds the contact tab from two config entries cached in SharedPreferencesUtil. A non-empty
 * service phone becomes a tappable label that opens the dialler. The contact_us URL loads into a
 * JavaScript-enabled WebView that keeps its links in place. onReceiveBroadcast treats
 * WEBVIEW_REFRESH_CODE as a back press for this page while the tab is visible.
 */
package com.valribex.mobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valribex.mobile.R;
import com.valribex.mobile.com.BroadcastCode;
import com.valribex.mobile.util.SharedPreferencesUtil;
import com.bravafen.library.activity.BaseFragment;
import com.bravafen.library.utils.SystemIntentUtil;

/**
 * 联系我们 tab: the service phone (config "other") opening the dialler, and the contact page
 * (config "url_config".contact_us). Back on this tab arrives as WEBVIEW_REFRESH_CODE and steps back in
 * the page's history, or closes the app when there is none.
 */
public class ContactFragment extends BaseFragment {

    private WebView contact_wv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ev_fragment_contact, container, false);
        // Final so the click listener can capture it. When it is empty, the label keeps its layout
        // text and gets no listener.
        final String tel = SharedPreferencesUtil.getInstance(getActivity()).getOther("other").service_tel;
        TextView tel_tv = (TextView) view.findViewById(R.id.ev_contact_tel_tv);
        if (!TextUtils.isEmpty(tel)) {
            tel_tv.setText("客服电话：" + tel);
            tel_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemIntentUtil.gotoDailUI(getActivity(), tel);
                }
            });
        }
        contact_wv = (WebView) view.findViewById(R.id.ev_contact_wv);
        contact_wv.getSettings().setJavaScriptEnabled(true);
        // Returning false lets the WebView load every link itself instead of handing it to another
        // app.
        contact_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        String url = SharedPreferencesUtil.getInstance(getActivity()).getUrlConfig("url_config").contact_us;
        if (!TextUtils.isEmpty(url)) {
            contact_wv.loadUrl(url);
        }
        return view;
    }

    @Override
    protected void onReceiveBroadcast(int code) {
        // The isVisible check keeps a hidden tab from stepping back or closing the activity.
        if (code == BroadcastCode.WEBVIEW_REFRESH_CODE && isVisible()) {
            if (contact_wv.canGoBack()) {
                contact_wv.goBack();
            } else {
                // With no page history left, back closes the hosting activity.
                getActivity().finish();
            }
        }
    }
}
