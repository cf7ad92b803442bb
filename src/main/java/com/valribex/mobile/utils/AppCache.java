package com.valribex.mobile.utils;

import com.valribex.mobile.usercenter.entity.User;

/**
 * The user shown on the profile screen. It is taken from {@link AppConfig#currentUser} when this
 * class is first used, so it is the same object that the name, gender, birthday and avatar edits
 * change in place. A later login puts a new object into AppConfig.currentUser, which this field
 * does not follow.
 */
public class AppCache {
    public static User user = AppConfig.currentUser;
}
