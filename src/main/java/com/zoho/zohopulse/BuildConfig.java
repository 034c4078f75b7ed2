package com.zoho.zohopulse;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zoho.zohopulse";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SDKConnect";
  public static final Integer VERSION_CODE = 20;
  public static final String VERSION_NAME = "1.1";
  public static final boolean IS_REBRAND_APP = false;
  public static final String DEEPLINK_PATH_PREFIX = "/portal/.*";
  public static final String WORKPLACE_DEEPLINK_PATH_PREFIX = "/#connect_app/portal/.*";
  public static final String DEEPLINK_OPENINAPP_PATH_PREFIX = "/openInApp.ac";
  public static final String DEEPLINK_ACCEPT_INV_PATH_PREFIX = "/acceptInvitation.do";
  public static final String ZOHOONE_DEEPLINK_PATH_PREFIX = "/zohoone/.*/home/cxapp/connect/portal/.*";
  public static final boolean IS_REBRAND_NOTIFICATION = false;
  public static final String APPLICATION_ID = "SDK";
  public static final Integer SCOPE_ENHANCE_VERSION = 241;
  public static final boolean IS_CREATOR_SDK_ENABLED = false;
  public static final boolean IS_LIBRARY_BUILD = true;
  public static final boolean IS_CLIENT_APP = false;
  public static final boolean ENABLE_APPTICS = false;
  public static final boolean ENABLE_RTCP_FOR_SDK = false;
  public static final boolean ENABLE_FIREBASE = false;
}
