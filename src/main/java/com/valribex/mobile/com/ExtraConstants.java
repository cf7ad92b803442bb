/*
 * String keys for passing order details, order type, entry point and image position between
 * screens as intent extras. Each key has the "extra:" prefix, which keeps it distinct from the
 * INTENT_EXTRA_ keys in Constant.
 */
package com.valribex.mobile.com;

public class ExtraConstants {
	/**
	 * 包机/空车订单详情
	 */
	public static final String CHARTERED_DETAILS= "extra:chartered_details";
	/**
	 * 卖机订单详情
	 */
	public static final String SELL_PLANE_DETAILS= "extra:sell_plane_details";
	/**
	 * 拼机订单详情
	 */
	public static final String SPELL_DETAILS= "extra:spell_details";
	/**
	 * 订单进入
	 */
	public static final String ORDER_ENTER= "extra:order_enter";
	/**
	 * 订单详情
	 */
	public static final String ORDER_DETAILS= "extra:order_details";
	/**
	 * 订单类型
	 */
	public static final String ORDER_TYPE="extra:order_type";
	/**
	 * 图片所在位置
	 */
	public static final String IMAGE_POSITION="extra:imagePosition";
}
