/*
 * Carries sub_order_id and passenger_ids, the latter held as a single string.
 */
package com.valribex.mobile.bean;

/**
 * 提交乘机人信息返回参数
 */
public class SubmitPassengerBean{
    private static final long serialVersionUID = 1L;

    public int sub_order_id;
    public String passenger_ids;
}
