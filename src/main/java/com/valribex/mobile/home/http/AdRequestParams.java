package com.valribex.mobile.home.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * Request parameters whose annotation ties this class to the endpoint code 1113.
 */
@a_2(a = "http://api.example", b = "api", c = "1113")
public class AdRequestParams extends e_2 {
    public String adUrl;
}
