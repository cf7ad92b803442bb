/*
 * Holds the message counts that Gson copies from the Data object. Each field name must match its
 * JSON key exactly, and the values stay strings.
 */
package com.valribex.mobile.message.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = MessageCountParser.class)
public class MessageCountResponse extends BaseResponse {

    public String Msg_total;
    public String Flightmsg_total;
    public String Personmsg_total;
    public String Billmsg_total;
    public String Sysmsg_total;

}
