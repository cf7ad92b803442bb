/*
 * Reads the command 1001 registration reply. Once the base fields report success, Gson builds a
 * User from the Data object, and the Easemob_info sub-object supplies its Username and Password.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.usercenter.entity.User;
import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class RegistParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public RegistResponse parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        RegistResponse registResponse = new RegistResponse();
        JSONObject rootObject = new JSONObject(result);
        // Runs only after the root JSON has parsed, so malformed text throws above before any base
        // field is set.
        CommonUtils.parseBaseResponse(registResponse, result);

        if (registResponse.successed) {
            String data = rootObject.getString("Data");
            // 解析
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);   // 去除接口中的BOM，如果为true说明开头含有BOM，需要对其进行处理
            }
            // 把json转成数据user
            registResponse.user = new Gson().fromJson(data, User.class);
            // 环信账号信息
            JSONObject dataObject = new JSONObject(data);
            // Overrides whatever Gson put in Username and Password. A missing Easemob_info key
            // throws and fails the parse.
            registResponse.user.Username =  dataObject.getJSONObject("Easemob_info").getString("Username");
            registResponse.user.Password =  dataObject.getJSONObject("Easemob_info").getString("Password");
        }
        // On failure, user stays null.
        return registResponse;
    }
}
