/*
 * Result type for adding an invoice; the annotation makes xUtils build it with AddInvoiceParser,
 * and it adds nothing to BaseResponse.
 */
package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = AddInvoiceParser.class)
public class AddInvoiceResponse extends BaseResponse {

}
