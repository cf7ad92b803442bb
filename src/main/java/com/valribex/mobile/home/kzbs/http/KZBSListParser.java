/*
 * Parses the list reply into KZBSListResponse. CommonUtils.parseBaseResponse fills the base status
 * fields. On success, the "Data" string, with any leading byte order mark removed, is read as a
 * JSON array, and Gson maps each element into a KZBSListVO in array order. On a failed reply, data
 * stays null.
 */
package com.valribex.mobile.home.kzbs.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class KZBSListParser implements ResponseParser {


    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type type, Class<?> clsType, String result) throws Throwable {
        KZBSListResponse response = new KZBSListResponse();
        JSONObject jsObject = new JSONObject(result);
        CommonUtils.parseBaseResponse(response, result);

        if (response.successed) {
            String dataStr = jsObject.getString("Data");
            // Strip a leading byte order mark
            if (dataStr != null && dataStr.startsWith("\uFEFF")) {
                dataStr = dataStr.substring(1);
            }

            JSONArray arrays = new JSONArray(dataStr);

            // A fresh list is created on every success, so an empty array gives an empty list
            // rather than null. SearchZKBSActivity takes an empty later page to mean there are no
            // more rows.
            response.data = new ArrayList<KZBSListVO>();
            Gson gson = new Gson();
            for (int i = 0; i < arrays.length(); i++) {
                KZBSListVO vo = new KZBSListVO();
                vo = gson.fromJson(arrays.getString(i), KZBSListVO.class);
                response.data.add(vo);
            }
        }


        return response;
    }

}
