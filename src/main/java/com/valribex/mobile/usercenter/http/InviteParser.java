/*
 * Turns the command 1030 reply into an InviteResponse. The base fields are read first, and only on
 * success is the Data object read for the friend count, the two Integral values and the six Share
 * fields.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * FileName: InviteParser
 * Describe: 邀请好友接口解析
 */
public class InviteParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public InviteResponse parse(Type type, Class<?> aClass, String s) throws Throwable {
        InviteResponse inviteResponse = new InviteResponse();
        CommonUtils.parseBaseResponse(inviteResponse, s);
        if (inviteResponse.successed){
            // The root text is parsed a second time here to reach Data, separately from
            // parseBaseResponse.
            JSONObject rootObject = new JSONObject(s);
            String data = rootObject.getString("Data");
            // 解析
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);   // 去除接口中的BOM，如果为true说明开头含有BOM，需要对其进行处理
            }
            JSONObject dataObject = new JSONObject(data);
            // getInt throws when a key is missing or not a number; a numeric string such as "12"
            // is accepted as 12.
            inviteResponse.FriendsNum = dataObject.getInt("FriendsNum");
            inviteResponse.Integral = dataObject.getInt("Integral");
            inviteResponse.IntegralTotal = dataObject.getInt("IntegralTotal");
            inviteResponse.ShareCode = dataObject.getString("ShareCode");
            inviteResponse.ShareImage = dataObject.getString("ShareImage");
            inviteResponse.ShareUrl = dataObject.getString("ShareUrl");
            inviteResponse.ShareTitle = dataObject.getString("ShareTitle");
            inviteResponse.ShareContent = dataObject.getString("ShareContent");
            // Every key from FriendsNum down to ShareHelpweb must be present, or the parse fails.
            inviteResponse.ShareHelpweb = dataObject.getString("ShareHelpweb");
        }

        return inviteResponse;
    }
}
