package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(a = CashParser.class)
public class CashResponse extends BaseResponse {
	
}
