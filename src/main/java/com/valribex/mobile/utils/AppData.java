package com.valribex.mobile.utils;

/**
 * The charter order screen reads the signed-in user as {@code AppData.currentUser}. That name is
 * the inherited static field {@link AppConfig#currentUser}, the one login and logout set.
 */
public class AppData extends AppConfig {
}
