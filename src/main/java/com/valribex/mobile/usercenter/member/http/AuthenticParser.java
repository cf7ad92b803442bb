/*
 * Parses the identity check reply: base fields are read from the whole string, then on success the
 * card details are read from the nested Data text.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Program : 认证会员验证身份
 */
public class AuthenticParser implements ResponseParser {

    @Override public void checkResponse(UriRequest request) throws Throwable {}

    @Override
    public AuthenticResponse parse(Type type, Class<?> aClass, String responseString) throws Throwable {
        AuthenticResponse response = new AuthenticResponse();
        CommonUtils.parseBaseResponse(response, responseString);
        if (response.successed) {
            JSONObject json = new JSONObject(responseString);
            // Data carries JSON as text; after a leading byte order mark is trimmed, it is parsed
            // again into its own object.
            String data = json.getString("Data");
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);
            }
            JSONObject jsonObject = new JSONObject(data);
            // Each get call throws JSONException when its key is missing, which aborts parse, so
            // every one of these keys must be present.
            response.vip_category = jsonObject.getInt("vip_category"); //会员卡等级
            // The JSON key cardstate lands in the field named state.
            response.state = jsonObject.getInt("cardstate"); //验证状态
            response.member_card = jsonObject.getString("member_card"); //会员卡卡号
            response.exclusive_rights = jsonObject.getString("exclusive_rights"); //专属权益
            response.free_rights = jsonObject.getString("free_rights"); //免费权益
            response.validity_period = jsonObject.getString("validity_period"); //有效期限
            response.expire_time = jsonObject.getString("expire_time"); //过期时间
            response.rightsinfo_url = jsonObject.getString("rightsinfo_url"); //权益页面
        }
        return response;
    }
}
