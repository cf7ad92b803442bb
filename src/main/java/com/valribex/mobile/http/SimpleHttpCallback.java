/*
 * Base response handler. It checks the HTTP status, decodes the body as UTF-8 and reads the JSON
 * envelope's rs_code, rs_msg and data fields. Success hands data to handleResponse or
 * onSuccess(JSONObject). Every failure is reduced to a code and message in failureHandle, which
 * shows the relogin dialog for session codes, drops signature codes and otherwise calls
 * onFailure(int, String). Subclasses override only the protected hooks, since both library entry
 * points are final.
 */
package com.valribex.mobile.http;

import android.content.Context;
import android.content.Intent;

import com.valribex.mobile.R;
import com.valribex.mobile.app.App;
import com.valribex.mobile.util.Logger;
import com.valribex.mobile.util.ToastUtil;
import com.valribex.mobile.widget.TopDialogActivity;
import com.google.gson.JsonParseException;
import com.bravafen.library.activity.BaseApplication;
import com.bravafen.library.loopj.AsyncHttpResponseHandler;

import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleHttpCallback extends AsyncHttpResponseHandler {

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] response) {
		// Any status other than 200 is routed through onFailure as an HttpException, so it reports
		// EXCEPTION_HTTP.
		if (statusCode != 200) {
			Throwable t = new HttpException("Response Code:" + statusCode);
			this.onFailure(statusCode, headers, response, t);
			return;
		}
		String data = null;
		try {
			data = new String(response, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.e(e);
			this.onFailure(statusCode, headers, response, e);
			return;
		}
		Logger.d("response:", data);
		try {
			JSONObject json = new JSONObject(data);
			// optInt gives 0 for a missing or non-numeric rs_code, which is then treated as a
			// server error code.
			int code = json.optInt("rs_code");
			if (code == HttpCode.OK) {
				JSONObject dataj = json.optJSONObject("data");
				// onSuccess(JSONObject) runs only when handleResponse returns false; data may be
				// null if the envelope has no data object.
				if (!handleResponse(dataj)) {
					this.onSuccess(dataj);
				}
			} else {
				String msg = json.optString("rs_msg");
				this.failureHandle(code, msg);
			}
		} catch (JSONException e) {
			// An unparsable body gives EXCEPTION_RESPONSE_ERROR. Any other exception thrown while
			// handling the response, including one thrown from a subclass hook, gives
			// EXCEPTION_UNKONW.
			Logger.e(e);
			failureHandle(HttpCode.EXCEPTION_RESPONSE_ERROR, App.getInstance().getString(R.string.error_response));
		} catch (Exception e) {
			Logger.e(e);
			failureHandle(HttpCode.EXCEPTION_UNKONW, App.getInstance().getString(R.string.error_unknow));
		}
	}

	protected boolean handleResponse(JSONObject json) {
		return false;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Logger.e("Error:", statusCode, error);
		int code = -1;
		String msg = null;
		final Context context = App.getInstance();
		// Order matters: SocketTimeoutException is an InterruptedIOException and is classed as a
		// timeout, and ConnectException falls under SocketException.
		if (error instanceof HttpException) {// http错误
			code = HttpCode.EXCEPTION_HTTP;
			msg = context.getString(R.string.error_network);
		} else if (error instanceof InterruptedIOException) {// 超时
			code = HttpCode.EXCEPTION_TIMEOUT;
			msg = context.getString(R.string.error_network);
		} else if (error instanceof SocketException) {
			code = HttpCode.EXCEPTION_SOCKET;
			msg = context.getString(R.string.error_network);
		} else if (error instanceof JsonParseException) {
			code = HttpCode.EXCEPTION_GSON;
			msg = context.getString(R.string.error_data_illegal);
		} else if (error instanceof JSONException) {
			code = HttpCode.EXCEPTION_JSON;
			msg = context.getString(R.string.error_data_illegal);
		} else if (error instanceof UnknownHostException) {
			code = HttpCode.EXCEPTION_UNKNOWHOST;
			msg = context.getString(R.string.error_network);
		} else if (error instanceof HttpResponseException) {
			code = HttpCode.EXCEPTION_HTTP;
			msg = context.getString(R.string.error_network);
		} else if (error instanceof Exception) {
			code = HttpCode.EXCEPTION_UNKONW;
			msg = context.getString(R.string.error_unknow);
		} else {
			// A Throwable that is not an Exception, such as an Error, ends here without any
			// callback.
			return;
		}
		this.failureHandle(code, msg);
	}


	public static void offline(String msg) {
		final BaseApplication context = BaseApplication.getInstance();
		Intent intent = new Intent(context, TopDialogActivity.class);
		// The new-task flag is required because the activity is started from the application
		// context, not from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("INTENT_EXTRA_MESSAGE", msg);
		context.startActivity(intent);
	}


	protected final void failureHandle(int code, String msg) {
		Logger.d("Error:", code, msg);
		switch (code) {
		// Signature failures 9013 and 9012 are swallowed: neither onFailure nor a dialog is
		// triggered.
		case HttpCode.INVALID_DSIG: // 9013
		case HttpCode.NO_SUCH_DID: // 9012
			break;
		case HttpCode.NO_UID: // 9021
			// 请重新登录：
			offline(App.getInstance().getString(R.string.account_exception_relogin));
			break;
		case HttpCode.LOGOFF_NOTIFICATION:// 9023
			offline(msg);
			break;
		default:
			onFailure(code, msg);
			break;
		}
	}

	protected void onSuccess(JSONObject response) {
	}

	protected void onFailure(int errCode, String errMsg) {
        // The default reaction to a failure is a toast of errMsg, which subclasses keep by calling
        // super.
        ToastUtil.showToast(App.getInstance(),errMsg);
	}
}
