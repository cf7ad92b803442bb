/*
 * Wallet summary filled by MyWalletParser only when the request succeeds.
 */
package com.valribex.mobile.usercenter.mywallet.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = MyWalletParser.class)
public class MyWalletResponse extends BaseResponse {
	
	public float Balance; // 用户钱包的余额
	public String WxgOpenId; // 微信绑定
	public String IsBindWxg; // 是否绑定微信公众号
	public String WithdrawDay; // 提现到账的时间
	
}
