/*
 * Request parameters for fetching the card page's display data, sending only the user account and
 * token.
 */
package com.valribex.mobile.usercenter.member.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * Program ：刷卡页面获取背景等信息
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1091")
public class GetCardDisplayParams extends RequestParams {
    public String user_id = ""; //用户账号
    public String user_token = ""; //用户标识
}
