/*
 * Request parameters for the member application call; the xUtils annotation sets host, path and c,
 * and the public fields carry the applicant's details.
 */
package com.valribex.mobile.usercenter.member.http;

import org.xutils.http.annotation.HttpRequest;
import org.xutils.http.RequestParams;

/**
 * Program : 申请会员
 */
@HttpRequest(host = "http://appservice.example", path = "api", c = "1083")
public class ApplyParams extends RequestParams {
    public String user_id = ""; //用户账号
    public String user_token = ""; //用户标识
    public String real_name = ""; //真实姓名
    public String id_number = ""; //身份证号
    public String contacts_telephone = ""; //联系电话
    public String contacts_address = ""; //通讯地址
    public String remarks = ""; //备注信息
    /**
     * Defaults to level 1 when the caller does not set one.
     */
    public int vip_category = 1; //会员卡等级
}
