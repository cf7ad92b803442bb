/*
 * Result type of the activity-list request. The annotation routes the body through
 * MyActivityParser, which fills the inherited status fields and, on success, list.
 */
package com.valribex.mobile.usercenter.myactivity.http;

import com.valribex.mobile.http.BaseResponse;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = MyActivityParser.class)
public class MyActivityResponse extends BaseResponse{

    /**
     * Null when the server reported failure; an empty list when it succeeded with no rows.
     */
    public ArrayList<MyActivity> list;

    public static class MyActivity {
        public String Business_id;
        public String Head_portrait;
        public String Name;
        public int Sex;
        public int Age;
        public String Departure_city;
        public String Arrival_city;
        public String Departure_date;
        public String Publish_time;
        public int State;
        public int Applytype;
    }
}
