/*
 * Request definition bound by @HttpRequest. Every public field has a preset value, which stays in
 * the request unless the caller overwrites it.
 */
package com.valribex.mobile.home.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://api.example", path = "api", c = "1057")
public class GetChairsParams extends RequestParams {
    public String user_id = "39";
    public String user_token = "YOUR_USER_TOKEN";
    public String planeid = "1";
    public String business_id = "1";
    public String business_type = "2";
}
