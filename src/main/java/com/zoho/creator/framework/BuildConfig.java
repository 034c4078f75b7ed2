package com.zoho.creator.framework;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zoho.creator.framework";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION = "1.6.3";
  public static final int SOURCE_BASE_VERSION_CODE = 403;
  public static final boolean IS_ADD_FEATURE_TESTING_HEADERS = false;

}
