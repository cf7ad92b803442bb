/*
 * Turns the coupon-detail reply into a CouponDetailResponse. The shared base fields are parsed
 * first, and only when they report success is the Data string, itself JSON text, parsed a second
 * time to fill the coupon fields. On failure the coupon fields keep their defaults.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.utils.ResponseUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class CouponDetailParser implements ResponseParser {
    /**
     * The body is empty, so no response is turned away before parse runs.
     */
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public CouponDetailResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        CouponDetailResponse response = new CouponDetailResponse();
        ResponseUtils.parseBaseResponse(response, result);
        if (response.successed) {
            JSONObject jsonObject = new JSONObject(result);
            // Data holds a JSON string rather than a nested object, so it is read as text and
            // parsed on its own below; getString throws if the key is absent.
            String dataStr = jsonObject.getString("Data");
            // 去掉开头的 BOM 字符
            if (dataStr != null && dataStr.startsWith("\ufeff")) {
                dataStr = dataStr.substring(1);
            }

            JSONObject data = new JSONObject(dataStr);
            response.CouponSum = data.getString("CouponSum");
            response.CouponDescribe = data.getString("CouponDescribe");
            response.ExpireTime = data.getString("ExpireTime");
            response.CouponType = data.getInt("CouponType");
            response.Id = data.getInt("Id");
        }
        return response;
    }
}
