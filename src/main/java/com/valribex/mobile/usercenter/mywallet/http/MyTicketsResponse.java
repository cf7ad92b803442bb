/*
 * One page of tickets, set only on success, with each Ticket filled by Gson from one JSON object.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = MyTicketsParser.class)
public class MyTicketsResponse extends BaseResponse {
	
	/**
	 * Serializable lets a Ticket travel in a Bundle or Intent extra; serialVersionUID is fixed at
	 * 1.
	 */
	public static class Ticket implements Serializable {
		private static final long serialVersionUID = 1L;
		public String Coupon_id; // 代金券ID
		public String Coupon_describe; // 代金券描述
		public int Coupon_scene; // 使用场合
		public String Coupon_sum; // 金额
		public String Expire_time; // 过期时间
	}
	
	public ArrayList<Ticket> tickets;
	
}
