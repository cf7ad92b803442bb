/*
 * Turns a raw JSON reply into a GetYLOrderPayResponse. On success it parses Data as an object and
 * keeps only its Prepayid string.
 */
package com.valribex.mobile.pay;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class GetYLOrderPayParser implements ResponseParser {

	public GetYLOrderPayParser() {

	}

	@Override
	public void checkResponse(UriRequest result) throws Throwable {

	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		GetYLOrderPayResponse response = new GetYLOrderPayResponse();
		JSONObject object = new JSONObject(result);
		CommonUtils.parseBaseResponse(response, result);
		if (response.successed) {// 成功
			String data = object.getString("Data");
			// Removes a leading U+FEFF mark so the JSONObject parse below accepts the text.
			if (data != null && data.startsWith("\ufeff")) {
				data = data.substring(1);
			}

			JSONObject dataObject = new JSONObject(data);
			// getString throws if Prepayid is absent, so parse fails rather than returning an
			// empty data.
			response.data=dataObject.getString("Prepayid");
		}
		return response;
	}

}
