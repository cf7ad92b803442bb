/*
 * Parses the 1060 reply into a CreatePFJResponse that holds only base status fields; any Data
 * payload is left unread.
 */
package com.valribex.mobile.home.pfj.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class CreatePFJParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass,
                        String result) throws Throwable {
        CreatePFJResponse response = new CreatePFJResponse();
        // throws on malformed JSON before the base fields are read
        new JSONObject(result);

        // Callers get only what CommonUtils fills in here, because this reply type has no payload
        // field.
        CommonUtils.parseBaseResponse(response, result);

        return response;
    }
}
