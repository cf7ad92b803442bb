package com.valribex.mobile.usercenter.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

/**
 * Describe：手机注册参数
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1001")
@SuppressWarnings("unused")
public class RegistParams extends RequestParams {

    public String phone_imei;   // 手机imei	String 是
    public String os_version;   // 手机操作系统版本	String 是
    public String moblie_number;// 手机号码	String 是
    public String checkcode;    // 验证码	String 是
    public String password;     // 密码	String 是
    public String devices_name = ""; // 设备名称	String 否
    public String devices_type = "2"; // 设备类型	String 否
    public String client_ip = ""; // 客户端ip	String 是
    /**
     * No default, so it stays null when no code is given. The other optional fields default to
     * empty strings.
     */
    public String invitation_code; // 邀请码，可不填写
}
