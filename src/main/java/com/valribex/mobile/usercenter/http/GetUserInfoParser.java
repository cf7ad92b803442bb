/*
 * Builds a GetUserInfoResponse from the command 1009 reply. It reads the base fields and, when
 * they report success, copies the profile keys from the Data object into the response's public
 * fields.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * FileName: GetUserInfoParser
 * Describe：用户信息解析
 */
public class GetUserInfoParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type type, Class<?> aClass, String s) throws Throwable {
        GetUserInfoResponse response = new GetUserInfoResponse();
        // Parsed before the base fields, so malformed text throws here and no response is
        // returned.
        JSONObject rootObject = new JSONObject(s);
        CommonUtils.parseBaseResponse(response, s);

        // On failure the profile fields keep their defaults: null strings, Sex 0 and Ismember
        // false.
        if (response.successed) {
            String data = rootObject.getString("Data");
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);   // 去除接口中的BOM，如果为true说明开头含有BOM，需要对其进行处理
            }
            //解析Data
            JSONObject dataObject = new JSONObject(data);
            // 头像
            response.Head_portrait_thumbnail=dataObject.getString("Head_portrait_thumbnail");
            // 昵称
            response.Name = dataObject.getString("Name");
            // 手机
            response.Moblie_number = dataObject.getString("Moblie_number");
            // 性别
            response.Sex = dataObject.getInt("Sex");
            //年龄
            response.Age = dataObject.getString("Age");
            // 接口中Ismember为int，1表示会员
            response.Ismember = dataObject.getInt("Ismember") == 1 ? true : false;
            // Each getString or getInt throws a JSONException when its key is missing, so every
            // key read here must be present in Data. For Ismember, a value of 1 gives true, and 0
            // or any other number gives false.
            response.Bannerurl =dataObject.getString("Bannerurl");
            //出生日期
            response.Birthday = dataObject.getString("Birthday");
        }

        return response;
    }
}
