/*
 * Request definition bound by @HttpRequest. page is a String like the credentials, so a caller
 * passes the page number already turned into text.
 */
package com.valribex.mobile.home.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * 获取行情(拼飞机等)
 */
@HttpRequest(host = "http://api.example", path = "api", c = "1020")
public class HomeListParams extends RequestParams{
    public String user_id ;
    public String user_token ;
    public String page ;

}
