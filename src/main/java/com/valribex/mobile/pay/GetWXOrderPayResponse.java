/*
 * Reply type whose data field GetWXOrderPayParser fills with the raw Data text.
 */
package com.valribex.mobile.pay;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = GetWXOrderPayParser.class)
public class GetWXOrderPayResponse extends BaseResponse {
	/**
	 * 预订单信息
	 */
	public String data;
}
