package com.valribex.mobile.sxj.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.a.b;

@b(a = SXJHeaderParser.class)
public class SXJHeaderResponse extends BaseResponse {

    public List<SXJHeaderVO> data;
}
