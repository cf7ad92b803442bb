/*
 * Request with host, path and c from its annotation; fields carry user id, token, item_id and
 * ispraise.
 */
package com.valribex.mobile.sxj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.example", path = "api", c = "1055")
public class SXJZanParams extends RequestParams {
    public String user_id;
    public String user_token;
    public String item_id;
    public String ispraise;
}
