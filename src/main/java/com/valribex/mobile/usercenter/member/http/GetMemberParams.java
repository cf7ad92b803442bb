/*
 * Request parameters for the card home page data, sending only the user account and token.
 */
package com.valribex.mobile.usercenter.member.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * Program : 获取会员卡首页信息
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1086")
public class GetMemberParams extends RequestParams {
    public String user_id = ""; //用户账号
    public String user_token = ""; //用户标识
}
