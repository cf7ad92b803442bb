package com.valribex.mobile.usercenter.mycreated.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

/**
 * One page of the trips and charter requests the user published (我发布的). No code for this call
 * survives in the app; 1036 was free and sits beside 1037, the list of trips the user joined.
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1036")
public class MyCreatedParams extends RequestParams {
    //用户ID
    public String user_id;

    //用户token
    public String user_token;

    //第几页
    public int page = 1;
}
