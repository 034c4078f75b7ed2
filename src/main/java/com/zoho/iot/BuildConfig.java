package com.zoho.iot;

/**
 * The application's build constants, which the Android build generates; written here because the
 * Maven build generates none.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zoho.iot";
  public static final String BUILD_TYPE = "release";
}
