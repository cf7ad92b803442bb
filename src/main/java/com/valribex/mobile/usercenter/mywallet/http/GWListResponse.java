/*
 * One parsed page of GW entries. GWListParser fills gwList only on success, and each GW mirrors
 * one JSON object by field name.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = GWListParser.class)
public class GWListResponse extends BaseResponse {
	
	public static class GW {
		public String Gw_sum; // 全球币金额
		public String Create_time; // 创建时间
		public String Title; // 币的名称
		public int Isexpenses; // 是否是支出
		public String Order_number; // 订单编号
	}
	
	public ArrayList<GW> gwList;
	
}
