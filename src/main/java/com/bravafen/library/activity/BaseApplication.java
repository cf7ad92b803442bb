package com.bravafen.library.activity;

import android.app.Application;

/**
 * Base Application of the maker's library: keeps the running instance so code without a Context
 * (http, beans, utils) can reach one.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    /**
     * Null until onCreate has run; after that it always holds this process's application.
     */
    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
