package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.http.BaseResponse;

import org.xutils.http.annotation.HttpResponse;

/**
 * Program : 升级/续费状态查询
 */
@HttpResponse(parser = GetHandlingParser.class)
public class GetHandlingResponse extends BaseResponse {

    /**
     * Deposit, Total_amount and Vip_category are ints to match the getInt calls in
     * GetHandlingParser. Changing a type here means changing that call too.
     */
    public int Deposit; //定金
    public int Total_amount; //会员费
    public int Vip_category; //会员卡等级
    public String Order_number; //订单编号
    public String Create_time; //创建时间
    public String Real_name; //真实名称
    public String Id_number; //身份证号
    public String Contacts_telephone; //联系电话
    public String Contacts_address; //联系地址
    public String Remarks; //备注说明
    public String Bankname; //开户银行
    public String Account_number; //开户号码
    public String Company; //开户人
    public String Cardimageurl; //会员卡背景图片
    public String Surplus_amount; //升级：剩余金额
}
