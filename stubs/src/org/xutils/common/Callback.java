// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.common;

/** The callback types of x.http(). All methods are called on the main thread. */
public interface Callback {

    /**
     * The result of one request. onSuccess gets the parsed result (its type is the type argument of the
     * implementation), or onError the failure (isOnCallback is true when onSuccess itself threw), or
     * onCancelled; onFinished comes last, always.
     */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /** A CommonCallback that may also take a cached result. This stand-in keeps no cache, so onCache is never called. */
    interface CacheCallback<ResultType> extends CommonCallback<ResultType> {
        boolean onCache(ResultType result);
    }

    /** What x.http().get/post return. */
    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    /** Handed to onCancelled after cancel(). */
    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
