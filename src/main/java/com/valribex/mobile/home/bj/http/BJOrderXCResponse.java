/*
 * List reply built by BJOrderXCParser; data is null on failure and set whenever parsing succeeds.
 */
package com.valribex.mobile.home.bj.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BJOrderXCParser.class)
public class BJOrderXCResponse extends BaseResponse {

	public List<BJOrderXClVO> data;
}
