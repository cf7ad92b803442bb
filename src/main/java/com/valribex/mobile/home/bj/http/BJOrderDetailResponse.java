/*
 * Order detail reply built by BJOrderDetailParser; data stays null when the reply did not succeed.
 */
package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BJOrderDetailParser.class)
public class BJOrderDetailResponse extends BaseResponse {

	public BJOrderDetailVO data;
}
