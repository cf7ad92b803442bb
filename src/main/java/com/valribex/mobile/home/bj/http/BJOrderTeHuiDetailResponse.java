/*
 * Reply type built through BJOrderTeHuiDetailParser; data is set only on success.
 */
package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BJOrderTeHuiDetailParser.class)
public class BJOrderTeHuiDetailResponse extends BaseResponse {

	public BJOrderTeHuiDetailVO data;
}
