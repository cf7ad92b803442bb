/*
 * Request definition bound by the xUtils @HttpRequest annotation; its single public field, adUrl,
 * carries the value sent with the request.
 */
package com.valribex.mobile.home.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://api.example", path = "api", c = "1113")
public class AdRequestParams extends RequestParams {
    public String adUrl;
}
