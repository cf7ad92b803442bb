/*
 * Shared constants for intent extra keys, paging, request codes and time spans, plus a user-agent
 * string built from app and device details. Several fields are public static but not final, so any
 * code can reassign them at runtime and every reader sees the change.
 */
package com.valribex.mobile.com;

import com.valribex.mobile.util.AppUtils;
import com.valribex.mobile.util.DeviceUtils;

public class Constant {
	
	public static final int HTTP_REQUEST_PAGE_DOWN = 0;
	public static final int HTTP_REQUEST_PAGE_UP = 1;
	public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";
	public static final String INTENT_EXTRA_TYPE = "INTENT_EXTRA_TYPE";
	public static final String INTENT_EXTRA_URL = "INTENT_EXTRA_URL";
	public static final String INTENT_EXTRA_IDS = "INTENT_EXTRA_IDS";
	public static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";
	public static final String INTENT_EXTRA_MESSAGE = "INTENT_EXTRA_MESSAGE";
	public static final String INTENT_EXTRA_ICON = "INTENT_EXTRA_ICON";
	public static final String INTENT_EXTRA_MAX = "INTENT_EXTRA_MAX";
	public static final String MAIN_INTENT_EXTRA = "MAIN_INTENT_EXTRA";
	public static final String ROOT_INTENT_EXTRA = "ROOT_INTENT_EXTRA";
	/**
	 * These two groups both use 0–3, so a number means nothing until you know which extra key it
	 * was read from.
	 */
	public static final int INTENT_EXTRA_IGNORE = 0;
	public static final int INTENT_EXTRA_EXIT = 1;
	public static final int INTENT_EXTRA_MAIN = 2;
	public static final int INTENT_EXTRA_LOGIN = 3;
	public static final int MAIN_INTENT_EXTRA_CUSTOMER = 0;
	public static final int MAIN_INTENT_EXTRA_ORDER = 1;
	public static final int MAIN_INTENT_EXTRA_CIRCLE = 2;
	public static final int MAIN_INTENT_EXTRA_CENTER = 3;
	public static final String UMENG_CHANNEL = "UMENG_CHANNEL";
	/**
	 * This is built from method calls, so it is not a compile-time constant. The string is
	 * assembled once, when Constant is initialized, so the version and device methods run on the
	 * first use of this class.
	 */
	public static final String USER_AGENT = "FlightShare/" + AppUtils.getApkVersionName() + "(Android-"
			+ DeviceUtils.getDeviceBrand() + "-"
			+ DeviceUtils.getDeviceMode() + "-"
			+ DeviceUtils.getDeviceVersionoRelease() + ")";

	public static final String HEADER_MSG_CENTER = "jiafenqi-Msg-Center";
	/**
	 * url前缀
	 */
	public static String URL_PRE = "http://api.example/";
	/**
	 * Request parameter names for paging, paired with PAGE_SIZE. PAGE_SIZE is 20 by default and is
	 * not final, so changing it affects every caller at once.
	 */
	public static String PAGE_COUNT = "limit";
	public static int PAGE_SIZE = 20;
	public static String LAST_ITEM_ID = "skip";
	public static final String URL_HTML ="file:///android_asset/html/";
	public static final String PHONE = "phone";
	public static final String PASSWORD = "password";
	public static final String EXPIRED_TIME="expired_time";//token失效时间
	public static final String TIME = "time";
	public static final String SENSITIVE = "error_word_no";
	/** 拍照上传取值*/
	public static final int PICTURE_LOCAL_CODE=1;
	/**
	 * These request codes 1–5 reuse numbers from the sensitive-word values below and from
	 * BroadcastCode. Compare them only with codes from the same group.
	 */
	public static final int PHOTO_CUT_CODE=2;
	public static final int TAKE_PHOTO_CODE=3;
	public static final int RECHARGE_CODE=4;
	public static final int LOGIN_CODE=5;
	public static final int SENSITIVE_MINGANCI=1;
	public static final int SENSITIVE_JINYONGCI=2;
	public static final int SENSITIVE_MINGAN_JINYONG=3;
	/*********分隔线***********/
	/**
	 * 时间
	 */
	public static long SECOND = 1 * 1000;
	/**
	 * Time spans in milliseconds, built up from SECOND = 1000: MINUTE is 60,000, HOUR is 3,600,000
	 * and DAY is 86,400,000.
	 */
	public static long MINUTE = SECOND * 60;
	public static long HOUR = MINUTE * 60;
	public static long DAY = HOUR * 24;
	public static long WEEK = DAY * 7;
	public static long HALF_DAY = HOUR * 12;
	/**
	 * MONTH is fixed at 30 days and YEAR at 12 such months, so YEAR is 360 days, or 31,104,000,000
	 * ms. That is beyond int range, which is why these fields are long.
	 */
	public static long MONTH = DAY * 30;
	public static long YEAR = MONTH * 12;
}
