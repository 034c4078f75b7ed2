package com.zoho.zohopulse.main.customApps;

/**
 * One custom app (tab) of a group's custom-app list: its title, the app and Creator link URLs,
 * its ids, whether the user marked it favourite and the name of the user who created it.
 */
public class CustomAppModel {
    private String appName;
    private String appUrl;
    private String url;
    private String creatorLinkUrl;
    private String customAppId;
    private String id;
    private boolean favourite;
    String createdBy;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreatorLinkUrl() {
        return creatorLinkUrl;
    }

    public void setCreatorLinkUrl(String creatorLinkUrl) {
        this.creatorLinkUrl = creatorLinkUrl;
    }

    public String getCustomAppId() {
        return customAppId;
    }

    public void setCustomAppId(String customAppId) {
        this.customAppId = customAppId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
}
