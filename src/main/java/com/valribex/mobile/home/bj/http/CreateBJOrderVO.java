/*
 * Gson target for a new order's number, amount and pay type.
 */
package com.valribex.mobile.home.bj.http;

public class CreateBJOrderVO {

	public String Order_number;
	public String Amount;//需要支付金额
	public String Paytype;//支付类型
}
