package com.valribex.mobile.sxj.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://service.example", b = "api", c = "1093")
public class SXJHeaderParams extends e_2 {
}
