/*
 * A withdrawal reply with only base fields; the annotation makes CashParser build it.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = CashParser.class)
public class CashResponse extends BaseResponse {
	
}
