/*
 * Request definition bound by @HttpRequest; its only public field, type, stays null until a caller
 * sets it.
 */
package com.valribex.mobile.home.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://api.example", path = "api", c = "1024")
public class GetCityListParams extends RequestParams{
    public String type ;
}
