package com.valribex.mobile.pay;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

/**
 * Pays an order from the wallet balance. The server lowers the balance by the order amount and
 * marks the order paid; it answers Result 1 when done and a message otherwise (for example too
 * little balance). Code 1106 was free; chosen here beside the other payment calls (1102, 1103).
 */
@HttpRequest(host = "http://appservice.airline.example", path = "api", c = "1106")
public class YEPayParams extends RequestParams {
	public String user_id;
	public String user_token;
	/**
	 * Sent exactly as the text PFJPay received; the server checks it against the balance.
	 */
	public String amount;//Total amount
	public String order_number;
}
