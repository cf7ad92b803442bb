/*
 * Request parameters for querying upgrade or renewal status, sending only the user account and
 * token.
 */
package com.valribex.mobile.usercenter.member.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * Program : 升级/续费状态查询
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1084")
public class GetHandlingParams extends RequestParams {
    public String user_id = ""; //用户账号
    public String user_token = ""; //用户标识
}
