package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.a.b;

/**
 * The annotation ties this response type to BJListParser.
 */
@b(a = BJListParser.class)
public class BJListResponse extends BaseResponse {

	public List<BJListVO> data;
}
