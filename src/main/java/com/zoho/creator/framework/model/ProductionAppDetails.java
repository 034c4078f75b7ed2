package com.zoho.creator.framework.model;

/**
 * For a sandbox or development application, the id and link name of its production app.
 */
public class ProductionAppDetails {

    private final String appId;
    private final String appLinkName;

    public ProductionAppDetails(String appId, String appLinkName) {
        this.appId = appId;
        this.appLinkName = appLinkName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppLinkName() {
        return appLinkName;
    }
}
