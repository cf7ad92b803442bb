package com.valribex.mobile.home.http;

import org.xutils.http.a.a_2;
import org.xutils.http.e_2;

@a_2(a = "http://appservice.example", b = "api", c = "1022")
public class SearchPFJListParams extends e_2 {
	/**
	 * 出发城市
	 */
		public String departure_city;
		/**
		 * 到达城市
		 */
		public String arrival_city;
		/**
		 * 出发时间
		 */
		public String departure_date;
		/**
		 * 页码
		 */
		public String page; 
		/**
		 * 用户ID
		 */
		public String user_id; 
		
		/**
		 * 登陆凭证
		 */
		public String user_token;
}
