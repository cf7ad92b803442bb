package com.valribex.mobile.utils;

/**
 * The wallet screens read the signed-in user as {@code AppGlobals.currentUser}. That name is the
 * inherited static field {@link AppConfig#currentUser}, so login, logout and profile edits are
 * seen here without a second copy of the user.
 */
public class AppGlobals extends AppConfig {
}
