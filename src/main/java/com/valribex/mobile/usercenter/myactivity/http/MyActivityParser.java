/*
 * Turns the raw response body into a MyActivityResponse. CommonUtils.parseBaseResponse fills the
 * common status fields, and the "Data" value is read only when successed is true. That value is a
 * string holding a JSON array, which is converted row by row. Each element becomes a MyActivity
 * with its fields copied by key. If an element lacks a key read with getString or getInt, org.json
 * throws and the whole parse fails. On an unsuccessful response, list stays null.
 */
package com.valribex.mobile.usercenter.myactivity.http;

import android.text.TextUtils;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class MyActivityParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest response) throws Throwable {

    }

    @Override
    public MyActivityResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        MyActivityResponse response = new MyActivityResponse();
        CommonUtils.parseBaseResponse(response, result);
        if(response.successed) {
            // Data carries the array as a JSON string, so it is read as text and parsed again
            // below.
            String json = new JSONObject(result).getString("Data");
            // strip a leading byte order mark
            if(json != null && json.startsWith("\uFEFF")) {
                json = json.substring(1);
            }
            response.list = new ArrayList<>();
            JSONArray items = new JSONArray(json);
            Gson gson = new Gson();
            int length = items.length();
            for(int i = 0; i < length; i++) {
                JSONObject obj = items.getJSONObject(i);
                MyActivityResponse.MyActivity activity = new MyActivityResponse.MyActivity();
                activity.Business_id = obj.getString("Business_id");
                activity.Head_portrait = obj.getString("Head_portrait");
                activity.Name = obj.getString("Name");
                String sex = obj.getString("Sex");
                // Sex is trimmed before parsing, so " 1 " gives 1. Text that still is not a number
                // leaves the default 0.
                if(sex != null) {
                    sex = sex.trim();
                    try{
                        activity.Sex = Integer.parseInt(sex);
                    }catch(NumberFormatException  e) {
                    }
                }
                String age = obj.getString("Age");
                // Age is not trimmed: an empty value gives 0, and " 25" fails to parse and also
                // leaves 0.
                if(TextUtils.isEmpty(age)) {
                    activity.Age = 0;
                } else{
                    try {
                        activity.Age = Integer.parseInt(age);
                    }catch (NumberFormatException e) {
                    }
                }
                activity.Departure_city = obj.getString("Departure_city");
                activity.Arrival_city = obj.getString("Arrival_city");
                activity.Departure_date = obj.getString("Departure_date");
                activity.Publish_time = obj.getString("Publish_time");
                activity.State = obj.getInt("State");
                activity.Applytype = obj.getInt("Applytype");
                response.list.add(activity);
            }

        }
        return response;
    }
}
