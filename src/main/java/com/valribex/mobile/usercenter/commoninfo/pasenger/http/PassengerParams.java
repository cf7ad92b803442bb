/*
 * Parameters for the paged passenger list, identified by the user's id and token. Set page to
 * request a later page.
 */
package com.valribex.mobile.usercenter.commoninfo.pasenger.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * 乘机人列表
 *
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1039")
public class PassengerParams extends RequestParams {

	public String user_id;
	public String user_token;
	public int page = 1; //默认请求第一页

}
