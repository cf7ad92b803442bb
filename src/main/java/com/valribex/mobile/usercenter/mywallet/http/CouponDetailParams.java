/*
 * Request parameters for one coupon's details: xUtils sends these public fields, each empty by
 * default, to the host and path named in the annotation.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1117")
public class CouponDetailParams extends RequestParams {

    // 用户ID
    public String user_id = "";
    // 用户 token
    public String user_token = "";
    // 卡券编号
    public String couponId = "";
}
