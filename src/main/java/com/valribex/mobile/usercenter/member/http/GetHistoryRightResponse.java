/*
 * One page of past rights; list stays null when the call fails, and each entry's field names must
 * equal the JSON keys for Gson to fill them.
 */
package com.valribex.mobile.usercenter.member.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * Program : 获取历史权益列表
 */
@HttpResponse(parser = GetHistoryRightParser.class)
public class GetHistoryRightResponse extends BaseResponse {

    public ArrayList<HistoryRight> list;

    public static class HistoryRight {
        public String Equityname; //权益名称
        public int Totlal; //总数
        public int Isexpense; //是否记账
        public String Create_time; //创建时间
    }

}
