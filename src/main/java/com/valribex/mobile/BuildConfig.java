package com.valribex.mobile;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
