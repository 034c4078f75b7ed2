/*
 * Supplies the analytics SDK configuration through the AppticsDataProcessor interface, with each
 * getter returning a fixed string literal. No state is kept, so the getters can be called in any
 * order. Every value, including flags and numeric ids, is handed over as text for the caller to
 * parse.
 */
package com.zoho.apptics.core;

public class AppticsResourceProcessor implements AppticsDataProcessor {
    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsZak() {
        return "YOUR_APPTICS_ZAK";
    }

    /**
     * The base URL has no trailing slash, so any path joined to it needs its own leading
     * separator.
     */
    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsBaseUrl() {
        return "https://apptics.zoho.in";
    }

    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsAppId() {
        return "com.zoho.iot";
    }

    /**
     * Flags come back as the text true, not as a boolean, so a reader must parse them.
     */
    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsBgSync() {
        return "true";
    }

    /**
     * Mode is the digit string 1, not an int, and so are the default state and anonymity type
     * below.
     */
    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsMode() {
        return "1";
    }

    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsShowLogs() {
        return "true";
    }

    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsDefaultState() {
        return "1";
    }

    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsAnonymityType() {
        return "1";
    }

    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsAaid() {
        return "YOUR_APPTICS_AAID";
    }

    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsApid() {
        return "YOUR_APPTICS_APID";
    }

    /**
     * The key is a single Base64 string with no PEM header lines or line breaks, so a reader
     * decodes it directly.
     */
    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsRsaKey() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxPB196b4nmv+IvqJnAozcgMcB7G0Sp30EQOGoE+oQiZBpKw01hKs0Y4wZu6U6CjYbE2gknG5khgx4QWSU7IhucwrmjNTrH710oU1Crwl0/tsDLHhg6sZMyG19DTrQwhbI6yDiPhOHPXXdFJSA/sA0CFRKoNYaxbzaSYY3mQRJdG5AB8dccOdL20gnoQXp6RAbwBqkMD5e1EUeCMXjnhgtpca0TkgQYckmgKYwnf6OgyMW7p/hhwTRhlgs3yuI8w0syZp6FubQtuPJPxZfEcmtxrCwWsQwClDVSwC4AjoqQjudaxo43hvg012UDW1I9P5hLeY9UlwMaJ1tvz9sYQ6BQIDAQAB";
    }

    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsMapId() {
        return "YOUR_APPTICS_MAP_ID";
    }

    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsFrameworkId() {
        return "5882";
    }

    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsAppVersionId() {
        return "YOUR_APPTICS_APP_VERSION_ID";
    }

    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsAppReleaseVersionId() {
        return "YOUR_APPTICS_APP_RELEASE_VERSION_ID";
    }

    /**
     * The platform id is the digit string 4, so a numeric reader must parse it first.
     */
    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsPlatformId() {
        return "4";
    }

    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsPortalId() {
        return "YOUR_APPTICS_PORTAL_ID";
    }

    @Override // com.zoho.apptics.core.AppticsDataProcessor
    public String getAppticsProjectId() {
        return "YOUR_APPTICS_PROJECT_ID";
    }
}
