/*
 * Reply type with no fields beyond the base ones, parsed by MessageStatusParser.
 */
package com.valribex.mobile.message.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = MessageStatusParser.class)
public class MessageStatusResponse extends BaseResponse {

}
