/*
 * Returns a ReceiveRedPacketResponse carrying only the shared BaseResponse fields. Building the
 * JSONObject first makes a reply that is not a JSON object throw a JSONException before
 * CommonUtils.parseBaseResponse sees it.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class ReceiveRedPacketParser implements ResponseParser{

    @Override
    public void checkResponse(UriRequest entity) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {

        ReceiveRedPacketResponse response = new ReceiveRedPacketResponse();
        JSONObject jsonObject = new JSONObject(result);
        CommonUtils.parseBaseResponse(response, result);
        return response;
    }
}
