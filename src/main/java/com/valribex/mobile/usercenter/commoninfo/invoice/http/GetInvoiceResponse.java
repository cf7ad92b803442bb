/*
 * Result of fetching one invoice, built by GetInvoiceParser; it reuses the Invoice record type
 * declared inside InvoiceResponse.
 */
package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = GetInvoiceParser.class)
public class GetInvoiceResponse extends BaseResponse {
	public InvoiceResponse.Invoice invoice;
}
