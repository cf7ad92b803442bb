/*
 * Returns a PutWebViewUrlResponse whose state comes from CommonUtils.parseBaseResponse. On
 * success, Data is still read and a leading byte order mark dropped, but the returned object
 * carries only the base fields.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class PutWebViewUrlParser implements ResponseParser{

    @Override
    public void checkResponse(UriRequest entity) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        PutWebViewUrlResponse response = new PutWebViewUrlResponse();
        JSONObject jsonObject = new JSONObject(result);
        CommonUtils.parseBaseResponse(response, result);
        if (response.successed) {
            // getString throws a JSONException when Data is absent, so a successful reply must
            // contain that key for parse to return.
            String data = jsonObject.getString("Data");
            if(data != null && data.startsWith("\ufeff"))
                data = data.substring(1);

            Gson gson = new Gson();

        }

        return response;
    }
}
