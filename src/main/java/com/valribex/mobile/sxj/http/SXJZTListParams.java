/*
 * Request with host, path and c from its annotation; fields carry user id, token, subject_id and
 * page.
 */
package com.valribex.mobile.sxj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.example", path = "api", c = "1095")
public class SXJZTListParams extends RequestParams {
    public String user_id;
    public String user_token;
    public String subject_id;
    public String page;
}
