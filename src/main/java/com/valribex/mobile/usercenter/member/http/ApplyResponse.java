/*
 * Result of the application call; the annotation ties it to ApplyParser, which fills these fields
 * only when the base response reports success.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * Program : 申请会员
 */
@HttpResponse(parser = ApplyParser.class)
public class ApplyResponse extends BaseResponse {
    public int Deposit; //需要支付的定金
    public String Total_amount; //会员费
    public String Order_number; //订单号
    public String Create_time; //创建时间
}
