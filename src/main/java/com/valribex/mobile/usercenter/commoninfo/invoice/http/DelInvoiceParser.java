package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.b.h;
import org.xutils.http.e.d;

public class DelInvoiceParser implements h{

	@Override
	public void checkResponse(d request) throws Throwable {
		
	}

	@Override
	public DelInvoiceResponse parse(Type resultType, Class<?> resultClass, String txt) throws Throwable {
		DelInvoiceResponse response = new DelInvoiceResponse();
		CommonUtils.parseBaseResponse(response, txt);
		return response;
	}

}
