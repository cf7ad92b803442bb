/*
 * One page of bills. Gson fills each Bill from one JSON object, so the field names must stay the
 * same as the server's keys; bills is set only on success.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = MyBillParser.class)
public class MyBillResponse extends BaseResponse {
	
	public static class Bill {
		public int Isexpenditure; // 是否是支出
		public String Source_info; // 来源信息
		public String Paymemt_time; // 支付时间
		public String Amount; // 交易金额
		public String Title; // 支付类型
		public String Order_number; // 订单编号
	}
	
	public ArrayList<Bill> bills;
	
}
