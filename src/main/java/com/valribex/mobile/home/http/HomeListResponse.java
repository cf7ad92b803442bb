package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.a.b;

/**
 * data is filled only when the server reports success.
 */
@b(a = HomeListParser.class)
public class HomeListResponse extends BaseResponse{

    public List<HomeListVO> data;

    public HomeListResponse() {
    }
}
