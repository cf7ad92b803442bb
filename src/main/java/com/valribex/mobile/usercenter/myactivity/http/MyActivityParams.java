/*
 * Request parameters for one page of the current user's activity list; page counts from 1 and the
 * activity sets it to one past the last loaded page.
 */
package com.valribex.mobile.usercenter.myactivity.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1037")
public class MyActivityParams extends RequestParams {
    //用户ID
    public String user_id;

    //用户token
    public String user_token;

    //第几页
    public int page = 1;
}
