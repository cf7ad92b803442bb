/*
 * Reads the card home page reply: base fields from the whole string, then, only on success, level,
 * card number, rights counts, state, dates and links from the nested Data text.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Program : 获取会员卡首页信息
 */
public class GetMemberParser implements ResponseParser {
    @Override public void checkResponse(UriRequest request) throws Throwable {}

    @Override
    public GetMemberResponse parse(Type type, Class<?> aClass, String responseString) throws Throwable {
        GetMemberResponse response = new GetMemberResponse();
        CommonUtils.parseBaseResponse(response, responseString);
        if (response.successed) {
            JSONObject json = new JSONObject(responseString);
            // Data is JSON held in a string, so after any leading byte order mark is removed it is
            // parsed a second time.
            String data = json.getString("Data");
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);
            }
            JSONObject jsonObject = new JSONObject(data);
            response.Vip_category = jsonObject.getInt("Vip_category"); //会员卡等级
            response.Member_card = jsonObject.getString("Member_card"); //会员卡号
            // Both rights values are read as ints here, whereas AuthenticParser reads its rights
            // fields as strings.
            response.Exclusive_rights = jsonObject.getInt("Exclusive_rights"); //专属权益
            response.Free_rights = jsonObject.getInt("Free_rights"); //免费权益
            response.State = jsonObject.getInt("State"); //卡状态
            response.Validity_period = jsonObject.getString("Validity_period"); //有效期限
            response.Expire_time = jsonObject.getString("Expire_time"); //过期时间
            response.Rightsinfo_url = jsonObject.getString("Rightsinfo_url"); //权益页面
            // A missing key makes its get call throw and ends parse.
            response.Cardimageurl = jsonObject.getString("Cardimageurl"); //背景图片
        }
        return response;
    }
}
