/*
 * Result type for PFJDetilParser; data is the decoded detail object and stays null when the reply
 * reports failure.
 */
package com.valribex.mobile.home.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = PFJDetilParser.class)
public class PFJDetilResponse extends BaseResponse {

	public PFJDetilVO data;
}
