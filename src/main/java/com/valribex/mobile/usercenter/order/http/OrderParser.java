/*
 * Turns the raw order-list reply into an OrderResponse. The shared status fields are filled first.
 * Only when that reports success is the "Data" string read and converted by Gson into a list of
 * Order objects.
 */
package com.valribex.mobile.usercenter.order.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class OrderParser implements ResponseParser {
    /**
     * Performs no check, so every reply reaches parse.
     */
    @Override
    public void checkResponse(UriRequest uriRequest) throws Throwable {

    }

    @Override
    public OrderResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        OrderResponse response = new OrderResponse();
        // Status fields come from the shared helper; the success flag it sets decides whether Data
        // is read at all.
        CommonUtils.parseBaseResponse(response, result);
        if (response.successed) {
            JSONObject object = new JSONObject(result);
            // getString throws if "Data" is absent, and that exception leaves parse for the
            // caller.
            String dataStr = object.getString("Data");
            // strip a leading byte order mark
            if (dataStr != null && dataStr.startsWith("\uFEFF")) {
                dataStr = dataStr.substring(1);
            }
            Gson gson = new Gson();
            // Runs only on success, so list stays null otherwise; Gson maps JSON keys to Order
            // fields by name.
            response.list = gson.fromJson(dataStr, new TypeToken<ArrayList<OrderResponse.Order>>() {
            }.getType());
        }
        return response;
    }
}
