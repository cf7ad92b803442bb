/*
 * Reply type whose annotation makes xUtils build it through BJDetilParser; mBJDetilVO holds the
 * detail.
 */
package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BJDetilParser.class)
public class BJListDetilResponse extends BaseResponse {

	public BJDetilVO mBJDetilVO;
	
}
