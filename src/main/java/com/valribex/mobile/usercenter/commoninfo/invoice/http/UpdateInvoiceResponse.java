/*
 * Result type for updating an invoice; xUtils builds it with UpdateInvoiceParser, and it adds no
 * fields.
 */
package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = UpdateInvoiceParser.class)
public class UpdateInvoiceResponse extends BaseResponse {

}
