/*
 * Parameters for the c 1022 search request. All six fields, page included, are strings that xUtils
 * sends with the annotated host and path.
 */
package com.valribex.mobile.home.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1022")
public class SearchPFJListParams extends RequestParams {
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
