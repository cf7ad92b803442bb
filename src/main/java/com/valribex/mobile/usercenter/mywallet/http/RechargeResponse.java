/*
 * The order created for a recharge; RechargeActivity passes Amount and Order_number to the payment
 * call when successed is true.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RechargeParser.class)
public class RechargeResponse extends BaseResponse {
	
	public String Order_number; // 订单信息
	public String Amount; // 订单总金额
	
}
