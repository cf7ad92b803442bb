package com.valribex.mobile.pay;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(a = GetYLOrderPayParser.class)
public class GetYLOrderPayResponse extends BaseResponse {
	public String data;
}
