/*
 * Request definition bound by @HttpRequest with the same annotation values as AdRequestParams and
 * the same single adUrl field.
 */
package com.valribex.mobile.home.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://api.example", path = "api", c = "1113")
public class PutWebViewUrl extends RequestParams{
    public String adUrl;
}
