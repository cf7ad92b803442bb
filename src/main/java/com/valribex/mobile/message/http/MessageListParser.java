/*
 * Turns a raw JSON reply into a MessageListResponse whose Data list holds one MessageListVO per
 * element of the reply's Data array. Base fields are read first, and the list is built only on
 * success, so a failed reply leaves Data null.
 */
package com.valribex.mobile.message.http;

import android.util.Log;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class MessageListParser implements ResponseParser {

	public MessageListParser() {

	}

	@Override
	public void checkResponse(UriRequest result) throws Throwable {

	}

	@Override
	public Object parse(Type resultType, Class<?> resultClass, String result)
			throws Throwable {
		MessageListResponse response = new MessageListResponse();
		JSONObject object = new JSONObject(result);
		CommonUtils.parseBaseResponse(response, result);
		Log.e("lp", "result---------" + result);
		if (response.successed) {// 成功
			String data = object.getString("Data");
			// Strips a leading U+FEFF mark, which would otherwise break the JSONArray parse below.
			if (data != null && data.startsWith("\ufeff")) {
				data = data.substring(1);
			}

			Log.e("lp", "---------" + data);
			Gson gson = new Gson();
			JSONArray dataObj = new JSONArray(data);
			MessageListVO vo;
			response.Data = new ArrayList<MessageListVO>();
			// Gson maps each element's JSON text in order, so a Data of [{..},{..}] yields a
			// two-item list in the same order.
			for (int i = 0; i < dataObj.length(); i++) {
				vo = new MessageListVO();
				vo = gson.fromJson(dataObj.getString(i), MessageListVO.class);
				response.Data.add(vo);
			}
		}
		return response;
	}

}
