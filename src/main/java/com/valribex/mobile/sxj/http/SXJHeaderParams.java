/*
 * Request type with no fields; its annotation alone sets host, path and c.
 */
package com.valribex.mobile.sxj.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://service.example", path = "api", c = "1093")
public class SXJHeaderParams extends RequestParams {
}
