/*
 * Integer request codes that tag activity launches so that returned results can be told apart. The
 * thirteen values cover 16 through 28 with no repeats, and none of them matches a broadcast code,
 * since those stop at 15.
 */
package com.valribex.mobile.com;

/**
 * The date codes and the round-trip city codes take 16–19, just below the 20–28 run that the other
 * codes use.
 */
public class ActivityRequestCode {
	/**
	 * 登录界面
	 */
	public static final int LOGIN_CODE = 20;
	/**
	 * 添加登机人身份证信息
	 */
	public static final int ADD_CODE = 21;
	/**
	 * 往返时添加登机人身份证信息
	 */
	public static final int GO_ADD_CODE = 22;
	/**
	 * 返回时添加登机人身份证信息
	 */
	public static final int BACK_ADD_CODE = 23;
	/**
	 * 订单详情界面
	 */
	public static final int ORDER_DETAILS_CODE = 24;
	public static final int SEAT_CODE = 25;
	/**
	 * 出发城市
	 */
	public static final int AIR_LINE_CITY_CODE = 26;
	/**
	 * 乘客
	 */
	public static final int PASSENGER_CODE = 27;
	/**
	 * 登录返回
	 */
	public static final int LOGIN_BACK_CODE = 28;
	/**
	 * 出发日期
	 */
	public static final int GO_DATA_CODE = 16;
	/**
	 * 返回日期
	 */
	public static final int BACK_DATA_CODE = 17;
	/**
	 * 往返时出发城市
	 */
	public static final int GO_START_CITY_CODE = 18;
	/**
	 * 往返时到达城市
	 */
	public static final int GO_ARRIVAL_CITY_CODE = 19;
}
