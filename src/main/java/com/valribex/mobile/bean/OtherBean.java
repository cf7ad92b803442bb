/*
 * Carries one setting, the customer service phone number.
 */
package com.valribex.mobile.bean;

/**
 * 其他资料
 */
public class OtherBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String service_tel; // 客服电话

}
