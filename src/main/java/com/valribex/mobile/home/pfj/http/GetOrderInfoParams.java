/*
 * Request for endpoint c 1059, made of user credentials plus a flight id and a coupon type, all as
 * strings.
 */
package com.valribex.mobile.home.pfj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.example", path = "api", c = "1059")
public class GetOrderInfoParams extends RequestParams {

    public String user_id;
    public String user_token;

    public String flightid;
    public String coupontype;
}
