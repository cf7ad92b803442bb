package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * Carries only the base status of its parser.
 */
@HttpResponse(parser = GetRedPacket1Parser.class)
public class GetRedPacket1Response extends BaseResponse {

    public GetRedPacket1Response() {
    }
}
