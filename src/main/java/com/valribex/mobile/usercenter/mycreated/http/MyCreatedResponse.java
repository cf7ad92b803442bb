package com.valribex.mobile.usercenter.mycreated.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * Replies to MyCreatedParams, decoded by MyCreatedParser.
 */
@HttpResponse(parser = MyCreatedParser.class)
public class MyCreatedResponse extends BaseResponse {

    /**
     * Null unless the reply succeeded; otherwise one entry per item in Data, in server order.
     */
    public ArrayList<MyCreated> list;

    /**
     * One published trip or charter request. Text fields missing from the reply are empty strings,
     * and a missing Sex or Age is 0.
     */
    public static class MyCreated {
        public String Head_portrait;
        public int Sex;
        public int Age;
        public String Departure_city;
        public String Arrival_city;
        public String Departure_date;
        public String Publish_time;
        /**
         * 1 审核中, 2 已发布, 3 已执飞, 4 已关闭.
         */
        public int State;
        /**
         * "1" a shared flight (拼机), anything else a charter (包机).
         */
        public String Applytype;
    }
}
