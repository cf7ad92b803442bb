/*
 * Outcome of a passenger update, holding only the inherited base fields, which
 * UpdatePassengerParser sets.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser=UpdatePassengerParser.class)
public class UpdatePassengerResponse extends BaseResponse{

}
