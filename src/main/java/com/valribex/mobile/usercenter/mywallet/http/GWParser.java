/*
 * Reads a GW total reply. Base status comes from CommonUtils, and on success Data is parsed as a
 * JSON object whose Gw_total becomes an int. On failure Gw_total stays 0.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class GWParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
		
	}

	@Override
	public GWResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		GWResponse response = new GWResponse();
		CommonUtils.parseBaseResponse(response, result);
		if (response.successed) {
			JSONObject data = new JSONObject(result);
			String dataString = data.getString("Data");
			if (dataString != null && dataString.startsWith("\uFEFF")) {
				dataString = dataString.substring(1);
			}
			JSONObject dataObject = new JSONObject(dataString);
			// getInt accepts a number or a numeric string and throws if the key is missing, which
			// fails the whole parse.
			response.Gw_total = dataObject.getInt("Gw_total");
		}
		return response;
	}

}
