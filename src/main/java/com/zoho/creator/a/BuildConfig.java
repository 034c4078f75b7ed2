package com.zoho.creator.a;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zoho.creator.a";
  public static final String BUILD_TYPE = "release";
  public static final String SERVICE = "Creator";
  public static final int APP_TYPE = -1;

  public static final boolean IS_OAUTH_ENABLED = true;
  public static final boolean IS_ZOHO_ONE_ON_ONE_APP = false;
  public static final boolean IS_LIBRARY = true;
  public static final String FLAVOR = "libraryBuild";
  public static final int SOURCE_BASE_VERSION_CODE = 403;
}
