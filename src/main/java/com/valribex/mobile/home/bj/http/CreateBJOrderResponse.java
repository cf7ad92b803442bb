package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

/**
 * The annotation ties this response type to CreateBJOrderParser.
 */
@b(a = CreateBJOrderParser.class)
public class CreateBJOrderResponse extends BaseResponse {

	public CreateBJOrderVO data;
}
