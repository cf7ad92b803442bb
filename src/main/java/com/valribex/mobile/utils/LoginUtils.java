package com.valribex.mobile.utils;

import android.content.Context;

public class LoginUtils {

    /**
     * For a reply with Result 3 (the account signed in on another device): the saved user is
     * dropped and the server message is shown with a button that opens the login screen.
     */
    public static void handleLoginedOnOtherDevice(Context context, String message) {
        // Only delegates; the logout and dialog are in CommonUtils.
        CommonUtils.logoutAndShowMessage(context, message);
    }
}
