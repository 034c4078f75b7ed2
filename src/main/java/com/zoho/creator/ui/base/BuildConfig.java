package com.zoho.creator.ui.base;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean IS_LIBRARY = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.zoho.creator.ui.base";
}
