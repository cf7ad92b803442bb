/*
 * Reply type for the avatar upload, decoded by HeaderParser. It adds head_portrait and
 * head_portrait_thumbnail fields to the shared BaseResponse state.
 */
package com.valribex.mobile.usercenter.userdata.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = HeaderParser.class)
public class HeaderResponse extends BaseResponse{

    public String head_portrait;
    public String head_portrait_thumbnail;

}
