/*
 * Request bean for API command c = 1003. The host, path and c in the annotation pick the endpoint,
 * and each public field is sent as a request parameter. Unset fields default to empty strings, the
 * area code to 86 and the device type to 2.
 */
package com.valribex.mobile.usercenter.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1003")
public class BindPhoneParams extends RequestParams {

    // 区号
    public String area_code = "86";
    // 用户信息字符串
    public String user_info = "";
    // 第三方账号的openid
    public String openid = "";
    // 用户第三方头像
    public String third_avatar = "";
    //手机的imei号码
    public String phone_imei = "";
    //手机的系统版本（系统类型与版本）
    public String os_version = "";
    //设备名称
    public String devices_name = "";
    //登录设备类型
    public int devices_type = 2;
    //第三方用户昵称
    public String third_nickname = "";
    //用户的ip地址
    public String client_ip = "";
    // 用户的电话号码
    public String moblie_number = "";
    // 用户的验证码
    public String checkcode = "";
    // 用户密码
    public String password = "";
    // 邀请码
    public String invitation_code = "";
    // 推送token
    public String push_token = "";

    /**
     * Has no initializer, so it is sent as 0 unless the caller sets a login type.
     */
    public int user_login_type;

}
