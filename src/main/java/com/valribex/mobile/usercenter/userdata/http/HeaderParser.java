/*
 * Parses the avatar upload reply and, on success, copies the new avatar address into the logged-in
 * user and persists it. parse first reads Result and Msg through CommonUtils.parseBaseResponse.
 * Only when successed is true does it parse the body again, unwrap the Data string into a JSON
 * array and take head_portrait from the array's first element. The database save then runs on a
 * separate thread.
 */
package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.utils.AppConfig;
import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.x;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class HeaderParser implements ResponseParser{
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public HeaderResponse parse(Type type, Class<?> aClass, String s) throws Throwable {
        HeaderResponse response=new HeaderResponse();
        CommonUtils.parseBaseResponse(response, s);
        if(response.successed) {
            // The body is parsed a second time because parseBaseResponse does not hand back its
            // JSONObject.
            JSONObject jsonObject = new JSONObject(s);
            // Data holds JSON text inside a string, which is why it is parsed again as an array
            // below.
            String dataStr = jsonObject.getString("Data");
            if (dataStr != null && dataStr.startsWith("\ufeff")) {//判断字符串是否以UTF-8 BOM开头
                dataStr = dataStr.substring(1);
            }
            // An empty array makes getJSONObject(0) throw, so parse fails even though the server
            // reported success.
            JSONArray array = new JSONArray(dataStr);
            // Requires AppConfig.currentUser to be non-null at this point.
            AppConfig.currentUser.User_avatar = array.getJSONObject(0).getString("head_portrait");
            // The write runs on a new thread so parse returns without waiting. A DbException is
            // only printed, and the in-memory avatar stays updated either way.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        x.getDb(AppConfig.DB_CONFIG).saveOrUpdate(AppConfig.currentUser);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        return response;
    }
}
