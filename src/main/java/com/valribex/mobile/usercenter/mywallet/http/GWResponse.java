/*
 * Holds the GW total; GWParser sets it only on success, so otherwise it stays 0.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = GWParser.class)
public class GWResponse extends BaseResponse {
	
	public int Gw_total; // 全球币总数
	
}
