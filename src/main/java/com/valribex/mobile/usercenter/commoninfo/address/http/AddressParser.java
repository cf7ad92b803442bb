/*
 * Decodes the address-list reply. The base fields are filled first, and only when they report
 * success is the Data string parsed with Gson into a list of AddressResponse.Address.
 */
package com.valribex.mobile.usercenter.commoninfo.address.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class AddressParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {

    }

	@Override
	public AddressResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		AddressResponse response = new AddressResponse();
		
		CommonUtils.parseBaseResponse(response, result);
	
		// A failed reply leaves addresses null, so callers must check successed before reading the
		// list.
		if (response.successed) {
			JSONObject json = new JSONObject(result);
			String array = json.getString("Data");
			// strip a leading byte order mark
			if (array != null && array.startsWith("\uFEFF")) {
				array = array.substring(1);
			}
			
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// Address objects rather than maps.
			response.addresses = new Gson().fromJson(array, new TypeToken<ArrayList<AddressResponse.Address>>() {}.getType());
		}
		return response;
	}

}
