/*
 * Request bean for command 1007 that sends the user id and token, both empty strings by default.
 */
package com.valribex.mobile.usercenter.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "http://appservice.example", path = "api", c ="1007" )
@SuppressWarnings("unused")
public class ExitParams extends RequestParams{
    public String user_id = "";
    public String user_token = "";
}
