/*
 * List reply built by BJListParser; data is null unless the reply succeeded.
 */
package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BJListParser.class)
public class BJListResponse extends BaseResponse {

	public List<BJListVO> data;
}
