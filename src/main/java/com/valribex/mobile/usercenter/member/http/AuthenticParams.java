/*
 * Request parameters for verifying a member's identity against a card number and card password,
 * sent to the same host and path with their own c value.
 */
package com.valribex.mobile.usercenter.member.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * Program : 认证会员验证身份
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1082")
public class AuthenticParams extends RequestParams {
    public String user_id = ""; //用户账号
    public String user_token = ""; //用户标识
    public String real_name = ""; //真实姓名
    public String vip_password = ""; //会员卡密码
    public String member_card = ""; //会员卡卡号
}
