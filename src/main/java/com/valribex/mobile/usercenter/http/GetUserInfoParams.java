/*
 * Request bean for command 1009. The user id and token have no defaults, so unset ones stay null.
 */
package com.valribex.mobile.usercenter.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

/**
 * Describe：获取用户信息参数
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1009")
@SuppressWarnings("unused")
public class GetUserInfoParams extends RequestParams {

    public String user_id;
    public String user_token;
}
