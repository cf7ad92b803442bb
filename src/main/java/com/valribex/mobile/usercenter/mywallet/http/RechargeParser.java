/*
 * Reads a recharge order reply. Base status comes from CommonUtils, and on success the Data string
 * is parsed as a JSON object that supplies Order_number and Amount. Both stay null on failure.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class RechargeParser implements ResponseParser {

	@Override
	public void checkResponse(UriRequest request) throws Throwable {
		
	}

	@Override
	public RechargeResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
		RechargeResponse response = new RechargeResponse();
		CommonUtils.parseBaseResponse(response, result);
		if (response.successed) {
			JSONObject data = new JSONObject(result);
			String dataString = data.getString("Data");
			if (dataString != null && dataString.startsWith("\uFEFF"))
				dataString = dataString.substring(1);
			JSONObject dataObject = new JSONObject(dataString);
			// getString throws if either key is missing, which fails the parse and sends the
			// caller to its error path.
			response.Order_number = dataObject.getString("Order_number");
			response.Amount  = dataObject.getString("Amount");
		}
		return response;
	}

}
