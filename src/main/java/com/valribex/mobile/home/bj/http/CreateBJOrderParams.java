/*
 * Parameters that create a charter order: business id, order type, amount, contact and invoice
 * details, couponeid, and the user's id and token, all sent as Strings.
 */
package com.valribex.mobile.home.bj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.example", path = "api", c = "1062")
public class CreateBJOrderParams extends RequestParams{

	public String business_id;
	public String contect_moblie;
	public String order_type;
	public String contect_name;
	public String amount;
	public String addressinfo;
	public String couponeid;
	public String user_id;
	public String user_token;
	public String shipping_address;
	public String invoice_contect;
	public String invoice_mobile;
	public String invoice_name;
	public String isinvoice;//是否有发票
}
