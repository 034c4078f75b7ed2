package com.zoho.zohopulse.main.model;

/**
 * One entry of a group's app menu (feeds, events, manuals, files, custom apps or a dashboard):
 * its label, the app it opens and whether the user may create items in it. Header entries only
 * title a section of the menu.
 */
public class AppOptionModel {
    private String id;
    private String name;
    private String appName;
    private boolean header;
    private boolean canCreateNew;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isCanCreateNew() {
        return canCreateNew;
    }

    public void setCanCreateNew(boolean canCreateNew) {
        this.canCreateNew = canCreateNew;
    }
}
