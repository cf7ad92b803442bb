package com.valribex.mobile.usercenter.commoninfo.invoice.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.b.h;
import org.xutils.http.e.d;

public class AddInvoiceParser implements h{

	@Override
	public void checkResponse(d request) throws Throwable {
	}

	@Override
	public AddInvoiceResponse parse(Type resultType, Class<?> resultClass, String txt) throws Throwable {
		AddInvoiceResponse response = new AddInvoiceResponse();
		CommonUtils.parseBaseResponse(response, txt);
		return response;
	}

}
