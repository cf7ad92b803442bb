package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

/**
 * The annotation ties this response type to BJOrderTeHuiDetailParser.
 */
@b(a = BJOrderTeHuiDetailParser.class)
public class BJOrderTeHuiDetailResponse extends BaseResponse {

	public BJOrderTeHuiDetailVO data;
}
