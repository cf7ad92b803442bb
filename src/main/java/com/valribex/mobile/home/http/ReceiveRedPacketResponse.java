/*
 * Result type whose @HttpResponse annotation routes parsing to ReceiveRedPacketParser; it adds no
 * fields to BaseResponse.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ReceiveRedPacketParser.class)
public class ReceiveRedPacketResponse extends BaseResponse {

    public ReceiveRedPacketResponse() {
    }
}
