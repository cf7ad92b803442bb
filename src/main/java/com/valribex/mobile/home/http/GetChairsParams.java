package com.valribex.mobile.home.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://api.example", b = "api", c = "1057")
public class GetChairsParams extends e_2 {
    /**
     * These defaults are sent unless the caller overwrites them before the request.
     */
    public String user_id = "39";
    public String user_token = "YOUR_USER_TOKEN";
    public String planeid = "1";
    public String business_id = "1";
    public String business_type = "2";
}
