// Stand-in for the Hyphenate (Easemob) helpdesk EaseUI library (not served by any registry): the keys of the chat screen's Intent extras set by IntentBuilder.
package com.hyphenate.helpdesk.easeui.util;

public final class Config {
    /** String extra: IM number of the customer-service account to chat with. */
    public static final String EXTRA_SERVICE_IM_NUMBER = "im_number";
    /** Boolean extra: whether the chat shows user nicknames. */
    public static final String EXTRA_SHOW_NICK = "show_nick";

    private Config() {
    }
}
