package com.obtavel.client;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.obtavel.client";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.07.03";
    public static final int VERSION_CODE = 10703;
}
