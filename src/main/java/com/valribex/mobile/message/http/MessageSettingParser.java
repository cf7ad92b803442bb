/*
 * Turns a raw JSON reply into a MessageSettingResponse. It reads the base fields first and, on
 * success, lets Gson map the Data object onto the switch fields.
 */
package com.valribex.mobile.message.http;

import android.util.Log;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class MessageSettingParser implements ResponseParser {

	public MessageSettingParser() {

	}

	@Override
	public void checkResponse(UriRequest result) throws Throwable {

	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		MessageSettingResponse response = new MessageSettingResponse();
		JSONObject object = new JSONObject(result);
		CommonUtils.parseBaseResponse(response, result);
		if (response.successed) {// 成功
			String data = object.getString("Data");
			// Cuts a leading U+FEFF mark that Gson would otherwise reject.
			if (data != null && data.startsWith("\ufeff")) {
				data = data.substring(1);
			}

			Log.e("lp", "---------" + data);
			Gson gson = new Gson();
			response = gson.fromJson(data, MessageSettingResponse.class);
			// Gson's new object lacks the base fields, so they are filled again from the full
			// reply.
			CommonUtils.parseBaseResponse(response, result);
		}
		return response;
	}

}
