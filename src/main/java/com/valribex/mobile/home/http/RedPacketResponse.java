package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(a = RedPacketParser.class)
public class RedPacketResponse extends BaseResponse {
	public RedPacketResultVO data;	
}
