package com.bravafen.library.loopj;

/**
 * Request parameters: loopj android-async-http 1.4.8 plus {@code add} for int, long and float values,
 * which are added as their decimal strings, the same way as {@link #add(String, String)}.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
		super();
	}

	public void add(String key, int value) {
		add(key, String.valueOf(value));
	}

	public void add(String key, long value) {
		add(key, String.valueOf(value));
	}

	/**
	 * Uses Java's float-to-string rule, so 0.1f is sent as "0.1" and 1e10f as "1.0E10".
	 */
	public void add(String key, float value) {
		add(key, String.valueOf(value));
	}
}
