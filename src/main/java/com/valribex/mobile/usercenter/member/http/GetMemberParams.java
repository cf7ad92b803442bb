package com.valribex.mobile.usercenter.member.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * Program : 获取会员卡首页信息
 */
@a_2(a = "http://appservice.example", b = "api", c = "1086")
public class GetMemberParams extends e_2 {
    public String user_id = ""; //用户账号
    public String user_token = ""; //用户标识
}
