/*
 * Outcome of deleting a passenger. Only the inherited base fields are set, by DelPassengerParser.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser=DelPassengerParser.class)
public class DelPassengerResponse extends BaseResponse{

}
