/*
 * Result codes in two ranges. Non-negative codes are server rs_code values read from the response
 * envelope, and OK (1000) marks success. The negative codes from -1000 to -1009 are produced on
 * the client by SimpleHttpCallback and BaseAPI for transport, parsing and connectivity failures.
 */
package com.valribex.mobile.http;

public class HttpCode {

    public static final int OK = 1000;
    public static final int EXCEPTION_HTTP = -1000;
    public static final int EXCEPTION_TIMEOUT = -1001;
    public static final int EXCEPTION_SOCKET = -1002;
    public static final int EXCEPTION_GSON = -1003;
    public static final int EXCEPTION_JSON = -1004;
    public static final int EXCEPTION_UNKONW = -1005;
    public static final int EXCEPTION_UNKNOWHOST = -1006;
    public static final int EXCEPTION_NOT_FOUND = -1007;
    public static final int EXCEPTION_RESPONSE_ERROR = -1008;
    public static final int EXCEPTION_NET_DISCONNECT = -1009;

    /**
     * 未验证
     */
    public static final int NOT_VERIFY = 2003;
    /**
     * Equal to the value optInt yields when rs_code is absent, so a response without rs_code is
     * reported with this code.
     */
    public static final int ORDER_CITY_NOT_OPEN = 0;
    /**
     * 手机号码输入错误
     */
    public static final int PHONE_BAD_FORM = 1002;

    /**
     * 5001:圈子添加失败
     */
    public static final int ADD_CIRCLE_ERROR = 5001;

    /**
     * 用户不存在
     */
    public static final int USER_NOT_EXIST = 2002;
    /**
     * 机票金币不足
     */
    public static final int ACC_NOT_ENOUGH = 3001;
    /**
     * 已经被兑换
     */
    public static final int HAD_BEEN_BUYED = 3002;
    /**
     * 金币当天已经充值
     */
    public static final int HAD_RECHARGE_TODAY = 6002;

    /**
     * 9012 Did和类型关系没找到
     */
    public static final int NO_SUCH_DID = 9012;
    /**
     * "9013:dsig验证失败"
     */
    public static final int INVALID_DSIG = 9013;
    /**
     * "9021:无此uid"
     */
    public static final int NO_UID = 9021;
    /**
     * 9023:登出通知
     */
    public static final int LOGOFF_NOTIFICATION = 9023;

}
