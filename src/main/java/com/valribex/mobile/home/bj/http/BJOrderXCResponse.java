package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.a.b;

/**
 * The annotation ties this response type to BJOrderXCParser.
 */
@b(a = BJOrderXCParser.class)
public class BJOrderXCResponse extends BaseResponse {

	public List<BJOrderXClVO> data;
}
