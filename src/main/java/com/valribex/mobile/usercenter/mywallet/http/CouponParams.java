package com.valribex.mobile.usercenter.mywallet.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://appservice.example", b = "api", c = "1116")
public class CouponParams extends e_2 {

    // 用户ID
    public String user_id = "";
    // 用户 token
    public String user_token = "";
    // 礼品卡券码
    public String awardCode = "";
}
