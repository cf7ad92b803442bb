package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

/**
 * 领取红包
 */
@b(a = GetRedPacketParser.class)
public class GetRedPacketResponse extends BaseResponse {


    /**
     * Parsed by GetRedPacketParser according to its annotation.
     */
    public GetRedPacketResponse() {}

}
