/*
 * Request for the c value "1103" call, sending the user, token and the order's description, amount
 * and number as parameters.
 */
package com.valribex.mobile.pay;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.airline.example", path = "api", c = "1103")
public class GetYLOrderPayParams extends RequestParams {
	public String user_id;
	public String user_token;
	public String description;//Product description;
	public String amount;//Total amount
	public String order_number;
}
