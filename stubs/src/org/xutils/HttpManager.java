// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils;

import android.content.Context;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Sends RequestParams (wire format: top comment of x). The fork's Context-first forms take a Context that
 * the stand-in does not need and ignores.
 */
public interface HttpManager {
    <T> Callback.Cancelable get(Context context, RequestParams params, Callback.CommonCallback<T> callback);

    <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback);

    <T> Callback.Cancelable post(Context context, RequestParams params, Callback.CommonCallback<T> callback);
}
