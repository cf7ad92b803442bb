/*
 * Request bean for command 1099. The user id and token are sent as parameters and default to empty
 * strings, not null.
 */
package com.valribex.mobile.usercenter.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

/**
 * FileName: CommonQuestionParams
 * Describe: 获取常见问题的参数信息
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1099")
@SuppressWarnings("unused")
public class CommonQuestionParams extends RequestParams {

    public String user_id="";
    public String user_token="";
}
