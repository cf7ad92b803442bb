/*
 * Turns the published-trips reply into a MyCreatedResponse. The envelope goes through
 * CommonUtils.parseBaseResponse, and only when it reports success is the Data string parsed a
 * second time as a JSON array of MyCreated entries. Sex and Age go through toInt, so numeric
 * strings and unreadable values both become ints.
 */
package com.valribex.mobile.usercenter.mycreated.http;

import android.text.TextUtils;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Data is a string holding a JSON array of
 * {Head_portrait, Sex, Age, Departure_city, Arrival_city, Departure_date, Publish_time,
 * State:int, Applytype}; Sex and Age may come as strings.
 */
public class MyCreatedParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public MyCreatedResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        MyCreatedResponse response = new MyCreatedResponse();
        CommonUtils.parseBaseResponse(response, result);
        // On failure list stays null, so callers must check successed before reading it.
        if (response.successed) {
            // Data holds text, so it is read as a string and parsed into an array below.
            String json = new JSONObject(result).getString("Data");
            // strip a leading byte order mark
            if (json != null && json.startsWith("\uFEFF")) {
                json = json.substring(1);
            }
            // Created before the loop, so an empty array still gives an empty, non-null list.
            response.list = new ArrayList<>();
            JSONArray items = new JSONArray(json);
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);
                MyCreatedResponse.MyCreated created = new MyCreatedResponse.MyCreated();
                created.Head_portrait = obj.optString("Head_portrait");
                // optString turns a number into text as well, so toInt handles both forms. A
                // missing key gives an empty string and therefore 0.
                created.Sex = toInt(obj.optString("Sex"));
                created.Age = toInt(obj.optString("Age"));
                created.Departure_city = obj.optString("Departure_city");
                created.Arrival_city = obj.optString("Arrival_city");
                created.Departure_date = obj.optString("Departure_date");
                created.Publish_time = obj.optString("Publish_time");
                // getInt accepts a number or a numeric string but throws when State is missing or
                // not numeric, and that fails the whole parse. The other fields fall back to empty
                // text instead.
                created.State = obj.getInt("State");
                created.Applytype = obj.optString("Applytype");
                response.list.add(created);
            }
        }
        return response;
    }

    /**
     * Empty or unparsable text gives 0.
     */
    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // The value is trimmed first, so " 25 " gives 25, while "25.0" is not an int and gives
            // 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
