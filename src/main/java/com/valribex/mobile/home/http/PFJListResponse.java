/*
 * Result type built by PFJListParser; data keeps the reply's order and is null when the base
 * fields report failure.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = PFJListParser.class)
public class PFJListResponse extends BaseResponse{

    public List<PFJListVO> data;

    public PFJListResponse() {
    }

}
