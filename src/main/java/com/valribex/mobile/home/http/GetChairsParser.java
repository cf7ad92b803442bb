/*
 * Decodes the seat-layout reply into a GetChairsResponse. CommonUtils.parseBaseResponse fills the
 * base fields first. Only when successed is then true is the Data text parsed again, as an object
 * holding the image size, the image path and a chair array. Otherwise height, width, path and
 * chairs keep their defaults.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 获取定制机型座位数据解析
 */
public class GetChairsParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest entity) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result)
            throws Throwable {

        GetChairsResponse response = new GetChairsResponse();


        JSONObject jsonObject = new JSONObject(result);

        CommonUtils.parseBaseResponse(response, result);

        if (response.successed) {
            String data = jsonObject.getString("Data");
            // Data may begin with a byte order mark, so one leading U+FEFF is removed before the
            // text is parsed as JSON.
            if(data != null && data.startsWith("\ufeff"))
                data = data.substring(1);
            JSONObject obj = new JSONObject(data);
            response.height = obj.getInt("height");
            response.width = obj.getInt("width");
            response.path = obj.getString("path");

            // The anonymous TypeToken preserves the generic type ArrayList<Chair>, so Gson builds
            // Chair objects rather than generic maps.
            response.chairs = new Gson().fromJson(obj.getString("chair"), 	new TypeToken<ArrayList<GetChairsResponse.Chair>>() {}.getType());
        }

        return response;
    }

}
