/*
 * Request parameters that ask for the member status after identity checking; only the user account
 * and token are sent.
 */
package com.valribex.mobile.usercenter.member.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * Program : 查询是否经过身份验证后会员状态
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1085")
public class CheckMemberParams extends RequestParams {
    public String user_id = ""; //用户账号
    public String user_token = ""; //用户标识
}
