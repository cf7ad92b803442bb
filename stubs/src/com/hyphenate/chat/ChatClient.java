// Stand-in for the Hyphenate (Easemob) helpdesk SDK (not served by any registry): the chat client; signs in locally with no chat server behind it.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Chat client. {@link #login} answers on the main thread: an empty user name or password is an
 * error (codes as in the Hyphenate SDK: 101 invalid user name, 102 invalid password); any other
 * pair signs in and answers {@code onSuccess()}.
 */
public class ChatClient {
    private static final int INVALID_USER_NAME = 101;
    private static final int INVALID_PASSWORD = 102;
    private static final ChatClient INSTANCE = new ChatClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ChatClient() {
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public void login(final String userName, final String password, final Callback callback) {
        // This stub answers on the main thread; the Hyphenate SDK calls back on a background
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (TextUtils.isEmpty(userName)) {
                    callback.onError(INVALID_USER_NAME, "username is empty");
                } else if (TextUtils.isEmpty(password)) {
                    callback.onError(INVALID_PASSWORD, "password is empty");
                } else {
                    callback.onSuccess();
                }
            }
        });
    }
}
