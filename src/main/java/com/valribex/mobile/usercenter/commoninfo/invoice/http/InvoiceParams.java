/*
 * Request parameters for listing the user's invoices; page starts at 1 unless the caller sets
 * another value.
 */
package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.aviation.example", path = "api", c = "1051")
public class InvoiceParams extends RequestParams {
	public String user_id;
	public String user_token;
	public int page = 1;
}
