/*
 * Integer codes that identify broadcast events: payment results, message-count updates, order
 * refreshes and list-freshness flags. The values run from 1 to 15, and each is used once.
 */
package com.valribex.mobile.com;

public class BroadcastCode {
	/**
	 * 微信支付返回
	 */
	public static final int WXPAY_SUCCESS_CODE = 1;
	/**
	 * The error and cancel results pair with the success code above, so a receiver can switch on
	 * all three payment outcomes.
	 */
	public static final int WXPAY_ERR_CODE = 2;
	public static final int WXPAY_CANCEL_CODE = 3;

	/**
	 * 消息刷新
	 */
	public static final int MSG_COUNT_CODE = 4;
	/**
	 * 订单刷新
	 */
	public static final int ORDER_MEDICAL_CODE = 5;
	/**
	 * The order refresh codes take 5–9, one per order kind, so a receiver can refresh only the
	 * matching list.
	 */
	public static final int ORDER_TOURISM_CODE = 6;
	public static final int ORDER_SPELL_CODE = 7;
	public static final int ORDER_CHARTER_CODE = 8;
	public static final int ORDER_PLANE_SELL_CODE = 9;
	public static final int WEBVIEW_REFRESH_CODE = 10;
	public static final int HOME_MSG_COUNT_CODE = 11;
	public static final int SPELL_LIST_IS_NEW_CODE = 12;
	public static final int CHARTER_LIST_IS_NEW_CODE = 13;
	public static final int TOURISM_LIST_IS_NEW_CODE = 14;
	public static final int MEDICAL_LIST_IS_NEW_CODE = 15;
}
