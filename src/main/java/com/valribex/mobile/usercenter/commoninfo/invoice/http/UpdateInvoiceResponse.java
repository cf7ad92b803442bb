package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(a = UpdateInvoiceParser.class)
public class UpdateInvoiceResponse extends BaseResponse {

}
