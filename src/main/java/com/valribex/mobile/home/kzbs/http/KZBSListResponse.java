/*
 * One page of list rows. data is null unless the reply succeeded; otherwise it may be an empty
 * list.
 */
package com.valribex.mobile.home.kzbs.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = KZBSListParser.class)
public class KZBSListResponse extends BaseResponse {
    public List<KZBSListVO> data;
}
