/*
 * Holds the four switch values that Gson copies from the settings Data object, as strings keyed by
 * exact field name.
 */
package com.valribex.mobile.message.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = MessageSettingParser.class)
public class MessageSettingResponse extends BaseResponse {
	public String Billinmsg_switch;
	public String Flightmsg_switch;
	public String Personalmsg_switch;
	public String Systemmsg_switch;
}
