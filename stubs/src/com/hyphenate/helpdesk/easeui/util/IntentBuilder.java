// Stand-in for the Hyphenate (Easemob) helpdesk EaseUI library (not served by any registry): builds the Intent that opens the chat screen.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the Intent of the chat screen: the target class given by {@link #setTargetClass}, with
 * the IM number under {@link Config#EXTRA_SERVICE_IM_NUMBER} and the nickname flag under
 * {@link Config#EXTRA_SHOW_NICK} (each only if set).
 */
public class IntentBuilder {
    private final Context context;
    private Class<?> targetClass;
    private String serviceIMNumber;
    private Boolean showUserNick;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        this.serviceIMNumber = serviceIMNumber;
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        return this;
    }

    public Intent build() {
        if (targetClass == null) {
            throw new IllegalStateException("target class of the chat screen is not set");
        }
        Intent intent = new Intent(context, targetClass);
        if (serviceIMNumber != null) {
            intent.putExtra(Config.EXTRA_SERVICE_IM_NUMBER, serviceIMNumber);
        }
        if (showUserNick != null) {
            intent.putExtra(Config.EXTRA_SHOW_NICK, showUserNick.booleanValue());
        }
        return intent;
    }
}
