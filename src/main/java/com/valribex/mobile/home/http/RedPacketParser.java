/*
 * Turns the red packet JSON text into a RedPacketResponse for xUtils.
 * CommonUtils.parseBaseResponse fills the base fields first, and only on success is the Data value
 * decoded with Gson into a RedPacketResultVO.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.utils.CommonUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class RedPacketParser implements ResponseParser {

    /**
     * Does no checks of its own before parse runs.
     */
    @Override
    public void checkResponse(UriRequest response) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        RedPacketResponse mRedPacketResponse = new RedPacketResponse();
        JSONObject mJSONObject = new JSONObject(result);
        CommonUtils.parseBaseResponse(mRedPacketResponse, result);
        if (mRedPacketResponse.successed) {
            // getString throws if Data is absent. On Android's org.json an object value comes back
            // as its JSON text, ready for Gson.
            String dataString = mJSONObject.getString("Data");
            if (dataString != null) {
                // strip a leading byte order mark
                if (dataString.startsWith("\ufeff")) {
                    dataString = dataString.substring(1);
                }
            }
            mRedPacketResponse.data = new Gson().fromJson(dataString, RedPacketResultVO.class);
        }
        return mRedPacketResponse;
    }
}
