/*
 * Request bean for command 1005, the phone-and-password login. Device name and client ip default
 * to empty strings and the device type to "2".
 */
package com.valribex.mobile.usercenter.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "http://appservice.example", path = "api", c ="1005" )
@SuppressWarnings("unused")
public class LoginParams extends RequestParams{
    public String moblie_number; // 电话号码
    public String password; // 密码
    public String devices_name = ""; // 设备名称
    /**
     * A String here, while the bind and third-party beans send devices_type as the int 2.
     */
    public String devices_type = "2"; // 设备类型
    public String client_ip = ""; // 客户端ip	String 是
    public String os_version; // 手机系统版本
    public String phone_imei; // 手机的imei号码
}
