package com.valribex.mobile.home.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

/**
 * Parameters for the city list endpoint, code 1024.
 */
@a_2(a = "http://api.example", b = "api", c = "1024")
public class GetCityListParams extends e_2{
    public String type ;
}
