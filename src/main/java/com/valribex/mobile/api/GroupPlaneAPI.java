/*
 * Static request builders for the group-plane endpoints, covering order, flight and airline
 * lookups and lists, a seat check, applications, adding seats or passengers, cancellation and
 * refund status. Each method prefixes its endpoint with "/group_plane", fills RequestParams under
 * fixed keys and hands off to BaseAPI's get or post with the caller's callback. sendApply,
 * sendApplyV2 and sendAddSeatOrder post; every other method uses get. List and detail calls
 * deliver OrderBean, FlightBean or AirLineBean through ObjectHttpCallback, and the rest report
 * through SimpleHttpCallback.
 */
package com.valribex.mobile.api;

import com.valribex.mobile.bean.AirLineBean;
import com.valribex.mobile.bean.FlightBean;
import com.valribex.mobile.bean.OrderBean;
import com.valribex.mobile.http.BaseAPI;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.bravafen.library.loopj.RequestParams;

public class GroupPlaneAPI extends BaseAPI {

    /**
     * Shared prefix for every endpoint path below.
     */
    private static final String SERVER_URL_PRIX = "/group_plane";

    public static void getOrderInfo(int order_id, ObjectHttpCallback<OrderBean>
            callback) {
        String mURL = SERVER_URL_PRIX + "/get_order_info";
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        get(mURL, params, callback);
    }

    /**
     * Looks up a single flight by id and delivers a FlightBean.
     */
    public static void getFlightInfo(int flight_id, ObjectHttpCallback<FlightBean>
            callback) {
        String mURL = SERVER_URL_PRIX + "/get_flight_info";
        RequestParams params = new RequestParams();
        params.add("flight_id", flight_id);
        get(mURL, params, callback);
    }

    /**
     * status comes before the paging triple here. Because all four arguments are ints, passing
     * them in CharteredPlaneAPI's order would compile and silently send the wrong values.
     */
    public static void getOrderList(int status, int pg_id, int pg_flag, int pg_size, ObjectHttpCallback<OrderBean>
            callback) {
        String mURL = SERVER_URL_PRIX + "/get_order_list";
        RequestParams params = new RequestParams();
        params.add("status", status);
        params.add("pg_id", pg_id);
        params.add("pg_flag", pg_flag);
        params.add("pg_size", pg_size);
        get(mURL, params, callback);
    }

    /**
     * Paged list of AirLineBean, the same item type that SpellRecommendAdapter renders.
     */
    public static void getAirlineList( int pg_id, int pg_flag, int pg_size, ObjectHttpCallback<AirLineBean>
            callback) {
        String mURL = SERVER_URL_PRIX + "/get_airline_list";
        RequestParams params = new RequestParams();
        params.add("pg_id", pg_id);
        params.add("pg_flag", pg_flag);
        params.add("pg_size", pg_size);
        get(mURL, params, callback);
    }

    /**
     * This method takes go_time before go_day, while the apply methods take go_day first. An int
     * passed where the long go_day is expected widens without a compile error, so a swapped pair
     * can go unnoticed.
     */
    public static void checkSeat(int from_city_id, int to_city_id, int go_time, long go_day, int passenger_num, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/check_seat";
        RequestParams params = new RequestParams();
        params.add("from_city_id", from_city_id);
        params.add("to_city_id", to_city_id);
        params.add("go_time", go_time);
        params.add("go_day", go_day);
        params.add("passenger_num", passenger_num);
        get(mURL, params, callback);
    }

    /**
     * Posts a group application, including a seat_like value that the later variants do not send.
     */
    public static void sendApply(int from_city_id, int to_city_id, long go_day, int go_time, int passenger_num, String contact_name, String contact_tel,int seat_like, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_apply";
        RequestParams params = new RequestParams();
        params.add("from_city_id", from_city_id);
        params.add("to_city_id", to_city_id);
        params.add("go_day", go_day);
        params.add("go_time", go_time);
        params.add("passenger_num", passenger_num);
        params.add("contact_name", contact_name);
        params.add("contact_tel", contact_tel);
        params.add("seat_like", seat_like);
        post(mURL, params, callback);
    }


    /**
     * Same fields as sendApply, except that seat_like is replaced by flight_id, which ties the
     * application to a chosen flight.
     */
    public static void sendApplyV2(int from_city_id, int to_city_id, long go_day, int go_time, int passenger_num, String contact_name, String contact_tel, int flight_id, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_apply_v2";
        RequestParams params = new RequestParams();
        params.add("from_city_id", from_city_id);
        params.add("to_city_id", to_city_id);
        params.add("go_day", go_day);
        params.add("go_time", go_time);
        params.add("passenger_num", passenger_num);
        params.add("contact_name", contact_name);
        params.add("contact_tel", contact_tel);
        params.add("flight_id", flight_id);
        post(mURL, params, callback);
    }

    /**
     * Takes exactly the same parameters and keys as sendApplyV2 and differs only in the endpoint
     * it posts to.
     */
    public static void sendAddSeatOrder(int from_city_id, int to_city_id, long go_day, int go_time, int passenger_num, String contact_name,
                                        String contact_tel, int flight_id, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_add_seat_order";
        RequestParams params = new RequestParams();
        params.add("from_city_id", from_city_id);
        params.add("to_city_id", to_city_id);
        params.add("go_day", go_day);
        params.add("go_time", go_time);
        params.add("passenger_num", passenger_num);
        params.add("contact_name", contact_name);
        params.add("contact_tel", contact_tel);
        params.add("flight_id", flight_id);
        post(mURL, params, callback);

    }

    /**
     * Passenger and seat ids each travel as a single string, sent by get with the order and flight
     * ids.
     */
    public static void sendAddPassenger(String passenger_ids, String seat_ids, int order_id, int flight_id, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_add_passenger";
        RequestParams params = new RequestParams();
        params.add("passenger_ids", passenger_ids);
        params.add("seat_ids", seat_ids);
        params.add("order_id", order_id);
        params.add("flight_id", flight_id);
        get(mURL, params, callback);

    }

    public static void sendCancelOrder(int order_id,  SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_cancel_order";
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        get(mURL, params, callback);

    }

    /**
     * Asks for the refund state of an order; the result comes back untyped through
     * SimpleHttpCallback.
     */
    public static void getRefundStatus(int order_id,  SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/get_refund_status";
        RequestParams params = new RequestParams();
        params.add("order_id", order_id);
        get(mURL, params, callback);

    }



    /**
     * Searches flights by route, day and time slot.
     */
    public static void getFlightList( int from_city_id, int to_city_id, long go_day, int go_time, ObjectHttpCallback<FlightBean> callback) {
        String mURL = SERVER_URL_PRIX + "/get_flight_list";
        RequestParams params = new RequestParams();
        params.add("from_city_id", from_city_id);
        params.add("to_city_id", to_city_id);
        params.add("go_day", go_day);
        params.add("go_time", go_time);
        get(mURL, params, callback);
    }

    /**
     * Same four query fields as getFlightList, sent to the recently-flight endpoint.
     */
    public static void getRecentlyFlightList( int from_city_id, int to_city_id, long go_day, int go_time, ObjectHttpCallback<FlightBean> callback) {
        String mURL = SERVER_URL_PRIX + "/get_recently_flight_list";
        RequestParams params = new RequestParams();
        params.add("from_city_id", from_city_id);
        params.add("to_city_id", to_city_id);
        params.add("go_day", go_day);
        params.add("go_time", go_time);
        get(mURL, params, callback);
    }


}
