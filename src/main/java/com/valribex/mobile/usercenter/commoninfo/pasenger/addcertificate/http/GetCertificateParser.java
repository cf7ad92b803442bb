/*
 * Parses the certificate-detail reply. Base fields are filled first through CommonUtils. Only on
 * success is the Data string stripped of a leading byte order mark, after which Gson maps its keys
 * onto CertInfo fields of the same names.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class GetCertificateParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
	}

	@Override
	public GetCertificateResponse parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		GetCertificateResponse response=new GetCertificateResponse();
		CommonUtils.parseBaseResponse(response,result);
		if(response.successed){
			JSONObject jobj=new JSONObject(result);
			// getString throws if Data is absent, and the exception leaves parse through its
			// throws clause.
			String data=jobj.getString("Data");
			if(data != null && data.startsWith("\uFEFF")) {
				data = data.substring(1);
			}
			response.certInfo=new Gson().fromJson(data, GetCertificateResponse.CertInfo.class);
		}
		return response;
	}

}
