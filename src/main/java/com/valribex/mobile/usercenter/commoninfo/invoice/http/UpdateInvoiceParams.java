/*
 * Request parameters for renaming an existing invoice: invoice_id picks the record, invoice_name
 * carries the new name.
 */
package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.aviation.example", path = "api", c = "1053")
public class UpdateInvoiceParams extends RequestParams {

	public String user_id;
	public String user_token;
	public String invoice_id;
	public String invoice_name;

}
