package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

@b(a = DelInvoiceParser.class)
public class DelInvoiceResponse extends BaseResponse{

}
