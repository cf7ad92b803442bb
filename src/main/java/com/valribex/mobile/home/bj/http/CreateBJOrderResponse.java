/*
 * Create-order reply built by CreateBJOrderParser; data is filled only when the reply succeeded.
 */
package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = CreateBJOrderParser.class)
public class CreateBJOrderResponse extends BaseResponse {

	public CreateBJOrderVO data;
}
