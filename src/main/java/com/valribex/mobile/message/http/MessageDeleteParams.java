/*
 * Request for the c value "1081" call. xUtils sends the user, token, message type and message id
 * fields as parameters.
 */
package com.valribex.mobile.message.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.airline.example", path = "api", c = "1081")
public class MessageDeleteParams extends RequestParams {
	public String user_id;
	public String user_token;
	public String msgtype;
	public String msgid;
}
