/*
 * Request body for creating an order, made of user credentials plus seats, passengers, invoice,
 * contact, amount and coupon values, each carried as a string.
 */
package com.valribex.mobile.home.pfj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * The c value 1061 is what sets this call apart from the other requests that share the same host
 * and path.
 */
@HttpRequest(host = "http://service.example", path = "api", c = "1061")
public class CreatePFJOrderParams extends RequestParams {

    public String user_id;
    public String user_token;

    public String charis_str;// 座位集合
    public String business_id;
    public String passengerlist;
    public String isinvoice;
    public String invoice_contect;
    public String invoice_mobile;
    public String invoicename;
    public String shipping_address;
    public String contect_name;
    public String contect_moblie;
    public String amount;
    public String privatelyowned_shareing;
    public String chairlist;
    public String couponid;
    public String order_type;
    public String freeequity_num;
}
