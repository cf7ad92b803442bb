/*
 * Decodes the single-address reply. The base fields are filled first; only on success is the Data
 * string parsed by Gson into one GetAddressResponse.Address.
 */
package com.valribex.mobile.usercenter.commoninfo.address.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class GetAddressParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {

    }

	@Override
	public GetAddressResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		GetAddressResponse response = new GetAddressResponse();
		
		CommonUtils.parseBaseResponse(response, result);
	
		// On failure address stays null, so callers must check successed first.
		if (response.successed) {
			JSONObject json = new JSONObject(result);
			String array = json.getString("Data");
			// strip a leading byte order mark
			if (array != null && array.startsWith("\uFEFF")) {
				array = array.substring(1);
			}
			// Here Data is one object rather than an array as in AddressParser, so a plain class
			// token is enough.
			response.address = new Gson().fromJson(array, GetAddressResponse.Address.class);
		}
		return response;
	}

}
