/*
 * Static request builders for the passenger list: fetching it, adding a passenger by post and
 * deleting one by get, all under "/passenger".
 */
package com.valribex.mobile.api;

import com.valribex.mobile.bean.PassengerBean;
import com.valribex.mobile.http.BaseAPI;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.bravafen.library.loopj.RequestParams;

/**
 * 乘客API
 */
public class PassengerAPI extends BaseAPI {

    private static final String SERVER_URL_PRIX = "/passenger";

    /**
     * Takes no parameters; the list is delivered as PassengerBean through the callback.
     */
    public static void getPassengerList(ObjectHttpCallback<PassengerBean> callback) {
        String mURL = SERVER_URL_PRIX + "/get_passenger_list";
        RequestParams params = new RequestParams();
        get(mURL, params, callback);
    }

    /**
     * truename is sent under the key "name", not "truename". The credential validity bounds are
     * sent as longs exactly as given, and the request goes by post.
     */
    public static void sendAddPassenger(String truename, int sex, int credentials_type, String credentials_no, long credentials_valid_time_from, long credentials_valid_time_to, String tel, SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_add_passenger";
        RequestParams params = new RequestParams();
        params.add("name", truename);
        params.add("sex", sex);
        params.add("credentials_type", credentials_type);
        params.add("credentials_no", credentials_no);
        params.add("credentials_valid_time_from", credentials_valid_time_from);
        params.add("credentials_valid_time_to", credentials_valid_time_to);
        params.add("tel",tel);
        post(mURL, params, callback);

    }

    /**
     * Deletes by passenger_id. This id is separate from the cpp_id used by
     * CharteredPlaneAPI.sendDelPassenger.
     */
    public static void sendDelPassenger(int passenger_id,SimpleHttpCallback callback) {
        String mURL = SERVER_URL_PRIX + "/send_del_passenger";
        RequestParams params = new RequestParams();
        params.add("passenger_id", passenger_id);
        get(mURL, params, callback);
    }

}
