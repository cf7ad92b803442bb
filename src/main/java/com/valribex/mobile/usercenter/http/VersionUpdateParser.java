/*
 * Reads the command 1016 reply. The base fields decide success, and only then is the Data object
 * read for Is_update and Download_url.
 */
package com.valribex.mobile.usercenter.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * FileName: VersionUpdateParser
 * Describe: 版本更新参数解析
 */
public class VersionUpdateParser implements ResponseParser {
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public VersionUpdateResponse parse(Type type, Class<?> aClass, String s) throws Throwable {
        VersionUpdateResponse versionUpdateResponse = new VersionUpdateResponse();
        CommonUtils.parseBaseResponse(versionUpdateResponse, s);//调用公共方法
        if (versionUpdateResponse.successed) {
            JSONObject rootObject = new JSONObject(s);
            String data = rootObject.getString("Data");
            // 解析
            if (data != null && data.startsWith("\uFEFF")) {
                // Drops one leading byte order mark so the JSONObject constructor below accepts
                // the text; only the first character is removed.
                data = data.substring(1);
            }
            JSONObject dataObject = new JSONObject(data);
            // Copied as the raw int; the parser gives its values no meaning. On failure both
            // fields keep 0 and null.
            versionUpdateResponse.Is_update = dataObject.getInt("Is_update");
            versionUpdateResponse.Download_url = dataObject.getString("Download_url");
        }

        return versionUpdateResponse;
    }
}
