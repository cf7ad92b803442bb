/*
 * Result type whose @HttpResponse annotation routes parsing to GetRedPacketParser; it adds no
 * fields to BaseResponse.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * 领取红包
 */
@HttpResponse(parser = GetRedPacketParser.class)
public class GetRedPacketResponse extends BaseResponse {


    public GetRedPacketResponse() {}

}
