/*
 * Request fields for a withdrawal: the credentials default to empty strings, while the amount and
 * bank details start null until a caller sets them.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

@HttpRequest(host = "http://appservice.example", path = "api", c = "1108")
public class CashParams extends RequestParams {
	
	public String user_id = "";
	public String user_token = "";
	public String amount; // 提现金额
	public String realname; // 姓名
	public String bankname; // 银行名
	public String card_num; // 卡号
	public String checkcode;
	
}
