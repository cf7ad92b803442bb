package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.b.h;
import org.xutils.http.e.d;

public class CashParser implements h {

	@Override
	public void checkResponse(d request) throws Throwable {
		
	}

	@Override
	public CashResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		CashResponse response = new CashResponse();
		CommonUtils.parseBaseResponse(response, result);
		return response;
	}

}
