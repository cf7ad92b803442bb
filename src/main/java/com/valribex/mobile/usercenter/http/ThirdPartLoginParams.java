/*
 * Request bean for command 1004, the third-party login. It sends the openid, profile data, device
 * details and push token, which default to empty strings, with device type 2. user_login_type
 * stays 0 unless set.
 */
package com.valribex.mobile.usercenter.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

/**
 * Describe：第三方登陆参数
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1004")
public class ThirdPartLoginParams extends RequestParams {
    public String user_info = "";
    public String openid = "";
    public String third_avatar = "";                // 第三方头像
    public String phone_imei = "";
    public String os_version = "";
    public String devices_name = "";
    public int devices_type = 2;
    public String third_nickname = "";
    public String client_ip = "";
    public String push_token = "";                  // 推送token
    /**
     * 第三方登录的方式
     */
    public int user_login_type;

}
