package com.bravafen.library.loopj;

/**
 * Response handler of the app's HTTP client: loopj android-async-http 1.4.8's handler, with the
 * callbacks {@code onSuccess(int, Header[], byte[])} and
 * {@code onFailure(int, Header[], byte[], Throwable)}.
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/**
	 * The class stays abstract: subclasses supply the success and failure callbacks.
	 */
	public AsyncHttpResponseHandler() {
		super();
	}
}
