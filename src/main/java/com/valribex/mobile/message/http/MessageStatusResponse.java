package com.valribex.mobile.message.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(a = MessageStatusParser.class)
public class MessageStatusResponse extends BaseResponse {

}
