/*
 * Static request builders for message listing, marking a message read, deleting a message and
 * counting unread messages. Each method appends its path to "/message" and sends by get through
 * BaseAPI.
 */
package com.valribex.mobile.api;

import com.valribex.mobile.bean.MessageBean;
import com.valribex.mobile.http.BaseAPI;
import com.valribex.mobile.http.ObjectHttpCallback;
import com.valribex.mobile.http.SimpleHttpCallback;
import com.bravafen.library.loopj.RequestParams;

/**
 * 消息API
 */
public class MessageAPI extends BaseAPI {

	private static final String SERVER_URL_PRIX = "/message";

	public static void getMessageList( int pg_id,int pg_flag,int pg_size,ObjectHttpCallback<MessageBean> callback) {
		String mURL = SERVER_URL_PRIX + "/get_message_list";
		RequestParams params = new RequestParams();
		params.add("pg_id", pg_id);
		params.add("pg_flag", pg_flag);
		params.add("pg_size", pg_size);
		get(mURL, params, callback);
	}


	/**
	 * Marks a message read by id; the endpoint path is send_read_message.
	 */
	public static void doReadMessage(int msg_id, SimpleHttpCallback callback) {
		String mURL = SERVER_URL_PRIX + "/send_read_message";
		RequestParams params = new RequestParams();
		params.add("msg_id", msg_id);
		get(mURL, params, callback);
	}


	/**
	 * Deletes a message by id through a get request.
	 */
	public static void doDelMessage(int msg_id, SimpleHttpCallback callback) {
		String mURL = SERVER_URL_PRIX + "/send_del_message";
		RequestParams params = new RequestParams();
		params.add("msg_id", msg_id);
		get(mURL, params, callback);
	}

	/**
	 * No query fields are needed, but an empty RequestParams is still passed to get.
	 */
	public static void getUnreadMessageCount( SimpleHttpCallback callback) {
		String mURL = SERVER_URL_PRIX + "/get_unread_message_count";
		RequestParams params = new RequestParams();
		get(mURL, params, callback);
	}

}
