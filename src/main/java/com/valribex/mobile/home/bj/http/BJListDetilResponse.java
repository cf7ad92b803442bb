package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

/**
 * The annotation ties this response type to BJDetilParser.
 */
@b(a = BJDetilParser.class)
public class BJListDetilResponse extends BaseResponse {

	public BJDetilVO mBJDetilVO;
	
}
