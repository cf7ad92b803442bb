/*
 * Parses the detail reply into KZBSListDetilResponse. CommonUtils.parseBaseResponse fills the base
 * status fields. Only when successed is true, the "Data" string has any leading byte order mark
 * removed and is mapped by Gson into a ZKBSDetilVO. xUtils picks this parser through the
 * @HttpResponse annotation on the response class.
 */
package com.valribex.mobile.home.kzbs.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class KZBSDetilParser implements ResponseParser {


    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type type, Class<?> clsType, String result) throws Throwable {
        KZBSListDetilResponse response = new KZBSListDetilResponse();
        JSONObject jsObject = new JSONObject(result);
        CommonUtils.parseBaseResponse(response, result);

        if (response.successed) {
            // Throws if the reply has no "Data" key, which fails the whole parse.
            String dataStr = jsObject.getString("Data");
            // Strip a leading byte order mark
            if (dataStr != null && dataStr.startsWith("\uFEFF")) {
                dataStr = dataStr.substring(1);
            }

            Gson gson = new Gson();
            response.mBJDetilVO = gson.fromJson(dataStr, ZKBSDetilVO.class);
        }


        return response;
    }

}
