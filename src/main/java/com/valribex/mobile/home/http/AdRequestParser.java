/*
 * Turns the raw reply into an AdRequestResponse that holds only the shared BaseResponse fields,
 * which CommonUtils.parseBaseResponse fills. checkResponse is an empty hook, so parse does all the
 * work.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class AdRequestParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest entity) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {

        AdRequestResponse response = new AdRequestResponse();
        // Building the JSONObject first means a reply that is not a JSON object throws a
        // JSONException here, before the base fields are read.
        JSONObject jsonObject = new JSONObject(result);
        CommonUtils.parseBaseResponse(response, result);
        return response;
    }
}
