/*
 * Parses the upgrade or renewal status reply into a GetHandlingResponse. Base fields come from the
 * whole string; only on success is the nested Data string stripped of a byte order mark and parsed
 * again for order, applicant, bank and card details.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.utils.CommonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Program : 升级/续费状态查询
 */
public class GetHandlingParser implements ResponseParser {
    @Override public void checkResponse(UriRequest request) throws Throwable {}

    @Override public GetHandlingResponse parse(Type type, Class<?> aClass, String responseString) throws Throwable {
        // When the call fails, the numeric fields stay 0 and the text fields stay null.
        GetHandlingResponse response = new GetHandlingResponse();
        CommonUtils.parseBaseResponse(response, responseString);
        if (response.successed) {
            JSONObject json = new JSONObject(responseString);
            String data = json.getString("Data");
            if (data != null && data.startsWith("\uFEFF")) {
                data = data.substring(1);
            }
            JSONObject jsonObject = new JSONObject(data);
            // The first three values are read as ints, so Total_amount here is a number, while
            // ApplyParser reads the key of the same name as a string.
            response.Deposit = jsonObject.getInt("Deposit"); //定金
            response.Total_amount = jsonObject.getInt("Total_amount"); //会员费
            response.Vip_category = jsonObject.getInt("Vip_category"); //会员卡等级
            response.Order_number = jsonObject.getString("Order_number"); //订单号
            response.Create_time = jsonObject.getString("Create_time"); //创建时间
            response.Real_name = jsonObject.getString("Real_name"); //真实名称
            response.Id_number = jsonObject.getString("Id_number"); //身份证号
            response.Contacts_telephone = jsonObject.getString("Contacts_telephone"); //联系电话
            response.Contacts_address = jsonObject.getString("Contacts_address"); //联系地址
            response.Remarks = jsonObject.getString("Remarks"); //备注说明
            response.Bankname = jsonObject.getString("Bankname"); //开户银行
            response.Account_number = jsonObject.getString("Account_number"); //开户账号
            response.Company = jsonObject.getString("Company"); //开户账号人员
            response.Cardimageurl = jsonObject.getString("Cardimageurl"); //会员卡背景图片
            // Every key above is required; getString or getInt throws JSONException when one is
            // absent, and the whole parse fails.
            response.Surplus_amount = jsonObject.getString("Surplus_amount"); //升级：剩余金额
        }
        return response;
    }
}
