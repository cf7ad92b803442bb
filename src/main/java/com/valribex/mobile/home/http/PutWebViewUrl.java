package com.valribex.mobile.home.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * Shares endpoint code 1113 with AdRequestParams.
 */
@a_2(a = "http://api.example", b = "api", c = "1113")
public class PutWebViewUrl extends e_2{
    public String adUrl;
}
