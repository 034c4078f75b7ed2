package com.zoho.apptics.core;

/**
 * The fixed configuration of the app's Apptics project (keys, ids and the server's base URL).
 */
public interface AppticsDataProcessor {
    String getAppticsZak();

    String getAppticsBaseUrl();

    String getAppticsAppId();

    String getAppticsBgSync();

    String getAppticsMode();

    String getAppticsShowLogs();

    String getAppticsDefaultState();

    String getAppticsAnonymityType();

    String getAppticsAaid();

    String getAppticsApid();

    String getAppticsRsaKey();

    String getAppticsMapId();

    String getAppticsFrameworkId();

    String getAppticsAppVersionId();

    String getAppticsAppReleaseVersionId();

    String getAppticsPlatformId();

    String getAppticsPortalId();

    String getAppticsProjectId();
}
