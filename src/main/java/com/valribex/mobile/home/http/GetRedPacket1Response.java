package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

/**
 * Carries only the base status of its parser.
 */
@b(a = GetRedPacket1Parser.class)
public class GetRedPacket1Response extends BaseResponse {

    public GetRedPacket1Response() {
    }
}
