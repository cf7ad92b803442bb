package com.valribex.mobile.usercenter.mywallet.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://appservice.example", b = "api", c = "1117")
public class CouponDetailParams extends e_2 {

    // 用户ID
    public String user_id = "";
    // 用户 token
    public String user_token = "";
    // 卡券编号
    public String couponId = "";
}
