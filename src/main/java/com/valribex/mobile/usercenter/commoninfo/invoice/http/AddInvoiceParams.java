/*
 * Request parameters for adding an invoice: xUtils sends the user id, token and invoice_name
 * fields to the annotated host and path.
 */
package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.aviation.example", path = "api", c = "1052")
public class AddInvoiceParams extends RequestParams {
	public String user_id;
	public String user_token;
	public String invoice_name;
}
