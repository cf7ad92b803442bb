package com.valribex.mobile.usercenter.member.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * Program : 升级/续费状态查询
 */
@a_2(a = "http://appservice.example", b = "api", c = "1084")
public class GetHandlingParams extends e_2 {
    public String user_id = ""; //用户账号
    public String user_token = ""; //用户标识
}
