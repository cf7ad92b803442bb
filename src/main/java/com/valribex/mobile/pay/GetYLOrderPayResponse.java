/*
 * Reply type whose data field GetYLOrderPayParser fills with the Prepayid value from Data.
 */
package com.valribex.mobile.pay;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = GetYLOrderPayParser.class)
public class GetYLOrderPayResponse extends BaseResponse {
	public String data;
}
