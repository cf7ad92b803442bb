/*
 * Turns a raw JSON reply into an SXJZanResponse. CommonUtils.parseBaseResponse fills the shared
 * fields, and on success the Data text is parsed as a JSON object whose Isprasie value is copied
 * across.
 */
package com.valribex.mobile.sxj.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class SXJZanParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result)
            throws Throwable {
        SXJZanResponse response = new SXJZanResponse();
        JSONObject jsonObject = new JSONObject(result);
        CommonUtils.parseBaseResponse(response, result);
        if (response.successed) {
            String data = jsonObject.getString("Data");
            // strip a leading byte order mark
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);
            }
            JSONObject temp = new JSONObject(data);
            // getString throws if the key is absent, which fails the whole parse; a number or
            // boolean comes back as text.
            response.Isprasie = temp.getString("Isprasie");
        }

        return response;
    }
}
