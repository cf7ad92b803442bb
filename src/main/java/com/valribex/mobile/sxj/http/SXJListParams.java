/*
 * List request; the annotation sets host, path and c, while the fields carry page and user
 * credentials.
 */
package com.valribex.mobile.sxj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.example", path = "api", c = "1094")
public class SXJListParams extends RequestParams {

    public String page;
    public String user_id;
    public String user_token;
}
