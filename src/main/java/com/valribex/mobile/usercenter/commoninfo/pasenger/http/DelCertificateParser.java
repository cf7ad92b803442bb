/*
 * Parses the delete-certificate reply. Only base fields are filled, so callers learn the outcome
 * from those fields alone.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class DelCertificateParser implements ResponseParser {

	/**
	 * Performs no check before parse.
	 */
	@Override
	public void checkResponse(UriRequest request) throws Throwable {
	}

	@Override
	public DelCertificateResponse parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		DelCertificateResponse response=new DelCertificateResponse();
		CommonUtils.parseBaseResponse(response,result);
		return response;
	}

}
