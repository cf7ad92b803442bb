/*
 * Payment record: type, amount, time and remark for one order.
 */
package com.valribex.mobile.bean;

public class PaymentBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    public String pay_type;// 付款方式(微信/支付宝/银行卡)
    public float price;// 定金(有商务包机，旅游包机，医疗包机)
    public int c_time; // 支出时间
    public String remark;// 费用说明
}
