package com.bravafen.library.loopj;

/**
 * The app's HTTP client: loopj android-async-http 1.4.8 plus a constructor that sets the
 * User-Agent header sent with every request.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/**
	 * Keeps the library's default User-Agent.
	 */
	public AsyncHttpClient() {
		super();
	}

	/**
	 * @param userAgent User-Agent header value for all requests of this client
	 */
	public AsyncHttpClient(String userAgent) {
		super();
		// Set once here, so every request of this client carries it.
		setUserAgent(userAgent);
	}
}
