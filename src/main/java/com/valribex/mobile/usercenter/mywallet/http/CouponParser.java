/*
 * Parses the gift-code reply into a CouponResponse. It fills CouponId from the nested Data JSON
 * text only when the base fields report success; otherwise CouponId stays 0.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.utils.ResponseUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class CouponParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public CouponResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        CouponResponse response = new CouponResponse();
        ResponseUtils.parseBaseResponse(response, result);
        if (response.successed) {
            JSONObject jsonObject = new JSONObject(result);
            // Data is a string of JSON text, so it is read with getString and then parsed
            // separately.
            String dataStr = jsonObject.getString("Data");
            // 去掉开头的 BOM 字符
            if (dataStr != null && dataStr.startsWith("\ufeff")) {
                dataStr = dataStr.substring(1);
            }

            JSONObject data = new JSONObject(dataStr);
            response.CouponId = data.getInt("CouponId");
        }
        return response;
    }
}
