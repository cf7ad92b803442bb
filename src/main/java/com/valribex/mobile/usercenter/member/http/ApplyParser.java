/*
 * Turns the raw reply to the application call into an ApplyResponse: base fields first, then, only
 * on success, the order details from the nested Data string.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Program : 申请会员
 */
public class ApplyParser implements ResponseParser {
    @Override public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override public ApplyResponse parse(Type type, Class<?> aClass, String responseString)
            throws Throwable {
        ApplyResponse response = new ApplyResponse();
        CommonUtils.parseBaseResponse(response, responseString);
        // On failure the four order fields keep their defaults of 0 and null.
        if (response.successed) {
            JSONObject json = new JSONObject(responseString);
            // Data holds JSON as a string rather than an object, so it is read as text and parsed
            // a second time below.
            String data = json.getString("Data");
            // A leading byte order mark is dropped so the text starts with the brace JSONObject
            // expects.
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);
            }
            JSONObject jsonObject = new JSONObject(data);
            response.Deposit = jsonObject.getInt("Deposit"); //需要支付的定金
            response.Total_amount = jsonObject.getString("Total_amount"); //会员费
            response.Order_number = jsonObject.getString("Order_number"); //订单号
            response.Create_time = jsonObject.getString("Create_time"); //创建时间
        }
        return response;
    }
}
