package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

/**
 * The annotation ties this response type to BJOrderDetailParser.
 */
@b(a = BJOrderDetailParser.class)
public class BJOrderDetailResponse extends BaseResponse {

	public BJOrderDetailVO data;
}
