// Stand-in for the Hyphenate (Easemob) helpdesk SDK (not served by any registry): the callback of an asynchronous SDK call.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
