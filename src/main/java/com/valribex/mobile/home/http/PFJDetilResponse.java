package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.a.b;

/**
 * data holds the detail object after a successful parse.
 */
@b(a = PFJDetilParser.class)
public class PFJDetilResponse extends BaseResponse {

	public PFJDetilVO data;
}
