/*
 * Turns the delete-invoice reply text into a DelInvoiceResponse. Only the shared base fields are
 * filled, through CommonUtils.parseBaseResponse, and nothing else is read from the reply.
 */
package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class DelInvoiceParser implements ResponseParser{

	/**
	 * Has an empty body and throws nothing, so every reply is handed on to parse.
	 */
	@Override
	public void checkResponse(UriRequest request) throws Throwable {
		
	}

	@Override
	public DelInvoiceResponse parse(Type resultType, Class<?> resultClass, String txt) throws Throwable {
		DelInvoiceResponse response = new DelInvoiceResponse();
		CommonUtils.parseBaseResponse(response, txt);
		return response;
	}

}
