/*
 * Holds the balance-payment reply. The annotation makes xUtils decode it with YEPayParser, and it
 * adds no fields to BaseResponse.
 */
package com.valribex.mobile.pay;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = YEPayParser.class)
public class YEPayResponse extends BaseResponse {
}
