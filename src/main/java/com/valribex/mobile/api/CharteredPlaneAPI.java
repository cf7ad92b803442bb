/*
 * Static request builders for the chartered-plane endpoints. Each method joins the
 * "/chartered_plane" prefix with its endpoint path, packs its arguments into RequestParams under
 * fixed keys, and passes them to BaseAPI's post or get together with the caller's callback. The
 * two apply calls and sendAddPassengerV2 use post; the rest use get. Results arrive only through
 * the callback, with order-returning calls typed to OrderBean.
 */
package com.valribex.mobile.api;

import com.valribex.mobile.bean.OrderBean;
import com.valribex.mobile.http.BaseAPI;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.bravafen.library.loopj.RequestParams;

/**
 * 包机API
 */
public class CharteredPlaneAPI extends BaseAPI {

    /**
     * Path prefix shared by every request in this class; each method appends its own endpoint
     * name.
     */
    private static final String SERVER_URL_PRIX = "/chartered_plane";


    /**
     * Sends the whole trip list as one pre-encoded items string instead of separate route fields,
     * then posts it with the contact details.
     */
    public static void sendApplyV2(String items, String contact_name, String contact_type,
                                   String contact_info, String remark, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_apply_v2";
        RequestParams params = new RequestParams();
        params.add("items", items);
        params.add("contact_name", contact_name);
        params.add("contact_type", contact_type);
        params.add("contact_info", contact_info);
        params.add("remark", remark);
        post(mURL, params, callback);
    }

    /**
     * The outbound fields are always sent, but back_time and back_passenger_num are added only
     * when greater than zero, so passing 0 for both makes a one-way request. The two checks are
     * independent: back_time 0 with back_passenger_num 3 sends the passenger count without a
     * return time.
     */
    public static void sendApply(int from_city_id, int to_city_id, long go_time, long back_time,
                                 int go_passenger_num, int back_passenger_num, String contact_name
            , int contact_type, String contact_info, String remark, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_apply";
        RequestParams params = new RequestParams();
        params.add("from_city_id", from_city_id);
        params.add("to_city_id", to_city_id);
        params.add("go_time", go_time);
        if (back_time > 0) {
            params.add("back_time", back_time);
        }
        params.add("go_passenger_num", go_passenger_num);
        if (back_passenger_num > 0) {
            params.add("back_passenger_num", back_passenger_num);
        }
        params.add("contact_name", contact_name);
        params.add("contact_type", contact_type);
        params.add("contact_info", contact_info);
        params.add("remark", remark);
        post(mURL, params, callback);
    }

    /**
     * passenger_ids travels as one string and is_back as a plain int, both as given; this version
     * uses get, so the values go in the query string.
     */
    public static void sendAddPassenger(String passenger_ids, int order_id, int is_back, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_add_passenger";
        RequestParams params = new RequestParams();
        params.add("passenger_ids", passenger_ids);
        params.add("order_id", order_id);
        params.add("is_back", is_back);
        get(mURL, params, callback);
    }

    /**
     * Removes a passenger entry by cpp_id alone; no order id is sent.
     */
    public static void sendDelPassenger(int cpp_id, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_del_passenger";
        RequestParams params = new RequestParams();
        params.add("cpp_id", cpp_id);
        get(mURL, params, callback);
    }

    /**
     * pg_id, pg_flag and pg_size are passed through unchanged as the paging triple; their meaning
     * is decided by the server.
     */
    public static void getOrderList(int pg_id, int pg_flag, int pg_size, ObjectHttpCallback<OrderBean> callback) {
        String mURL = SERVER_URL_PRIX + "/get_order_list";
        RequestParams params = new RequestParams();
        params.add("pg_id", pg_id);
        params.add("pg_flag", pg_flag);
        params.add("pg_size", pg_size);
        get(mURL, params, callback);
    }


    /**
     * Same paging triple as getOrderList plus a status filter, sent to the _v2 endpoint. Note that
     * status comes last here but first in GroupPlaneAPI.getOrderList.
     */
    public static void getOrderListV2(int pg_id, int pg_flag, int pg_size, int status, ObjectHttpCallback<OrderBean> callback) {
        String mURL = SERVER_URL_PRIX + "/get_order_list_v2";
        RequestParams params = new RequestParams();
        params.add("pg_id", pg_id);
        params.add("pg_flag", pg_flag);
        params.add("pg_size", pg_size);
        params.add("status", status);
        get(mURL, params, callback);
    }

    /**
     * Fetches one order by id from the original endpoint; getOrderInfoV2 takes the same argument
     * but targets the _v2 path.
     */
    public static void getOrderInfo(int order_id, ObjectHttpCallback<OrderBean> callback) {
        String mURL = SERVER_URL_PRIX + "/get_order_info";
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        get(mURL, params, callback);
    }

    public static void getOrderInfoV2(int order_id, ObjectHttpCallback<OrderBean> callback) {
        String mURL = SERVER_URL_PRIX + "/get_order_info_v2";
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        get(mURL, params, callback);
    }

    /**
     * Confirms an order by id through a get request with no other fields.
     */
    public static void sendConfirmOrder(int order_id, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_confirm_order";
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        get(mURL, params, callback);
    }

    public static void sendCancelOrder(int order_id, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_cancel_order";
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        get(mURL, params, callback);
    }

    /**
     * Posts the order id with an items string, unlike sendAddPassenger, which sends passenger ids
     * and an is_back flag by get.
     */
    public static void sendAddPassengerV2(int order_id, String items, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_add_passenger_v2";
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        params.add("items", items);
        post(mURL, params, callback);
    }
}
