/*
 * Red packet result. @HttpResponse routes its parsing to RedPacketParser, which fills data on
 * success.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = RedPacketParser.class)
public class RedPacketResponse extends BaseResponse {
	public RedPacketResultVO data;	
}
