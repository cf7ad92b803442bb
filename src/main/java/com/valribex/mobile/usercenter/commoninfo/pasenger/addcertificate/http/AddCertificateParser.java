/*
 * Turns the add-certificate reply into an AddCertificateResponse. The shared base fields are
 * filled first, and only a successful reply has its Data string unwrapped and mapped by Gson into
 * the returned Certificate.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.addcertificate.http;

import com.valribex.mobile.usercenter.commoninfo.pasenger.http.PassengerResponse;
import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class AddCertificateParser implements ResponseParser {

	/**
	 * Empty, so this parser rejects nothing before parse runs.
	 */
	@Override
	public void checkResponse(UriRequest request) throws Throwable {
	}

	@Override
	public AddCertificateResponse parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		AddCertificateResponse response=new AddCertificateResponse();
		CommonUtils.parseBaseResponse(response,result);
		if(response.successed){
			JSONObject jobj=new JSONObject(result);
			String data=jobj.getString("Data");
			// Drops a leading byte order mark so that Gson sees plain JSON text.
			if(data != null&&data.startsWith("\uFEFF")){
				data=data.substring(1);
			}
			response.certificate=new Gson().fromJson(data, PassengerResponse.Certificate.class);
		}
		return response;
	}

}
