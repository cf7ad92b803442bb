/*
 * Request bean for command 1016. The int version is sent and is 0 unless the caller sets it.
 */
package com.valribex.mobile.usercenter.http;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

/**
 * FileName: VersionUpdateParams
 * Describe: 版本更新参数请求
 */
@HttpRequest(host = "http://appservice.example", path = "api", c ="1016" )
public class VersionUpdateParams extends RequestParams {
    public int version;
}
