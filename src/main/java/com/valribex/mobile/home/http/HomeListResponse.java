/*
 * Result type built by HomeListParser; data keeps the reply's array order and is null when the
 * base fields report failure.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = HomeListParser.class)
public class HomeListResponse extends BaseResponse{

    public List<HomeListVO> data;

    public HomeListResponse() {
    }
}
