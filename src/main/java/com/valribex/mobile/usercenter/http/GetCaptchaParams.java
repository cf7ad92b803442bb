/*
 * Request bean for command 1002 with the phone number, code type and client ip. The fields have no
 * defaults and stay null unless set.
 */
package com.valribex.mobile.usercenter.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "http://appservice.example", path = "api", c ="1002" )
@SuppressWarnings("unused")
public class GetCaptchaParams extends RequestParams{

    public String moblie_number;// 电话号码
    public String type;         // 验证码类型
    public String client_ip;    // 用户的ip
}
