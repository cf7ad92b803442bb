/*
 * Builds a GetOrderInfoResponse: base fields come from CommonUtils, then, only when successed is
 * true, Data is mapped by Gson onto GetOrderInfoVO.
 */
package com.valribex.mobile.home.pfj.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class GetOrderInfoParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass,
                        String result) throws Throwable {
        GetOrderInfoResponse response = new GetOrderInfoResponse();
        // Parsed up front so malformed JSON throws before any field is set, and so Data can be
        // pulled out afterwards.
        JSONObject object = new JSONObject(result);

        CommonUtils.parseBaseResponse(response, result);

        if (response.successed) {
            String dataStr = object.getString("Data");

            // Strips a leading byte-order mark that Gson would otherwise fail on.
            if (dataStr != null && dataStr.startsWith("\ufeff")) {
                dataStr = dataStr.substring(1);
            }

            response.data = new Gson().fromJson(dataStr, GetOrderInfoVO.class);
        }

        return response;
    }
}
