package com.zoho.creator.framework.model;

/**
 * The identity of an application as the section list's app_info gives it: its workspace, id,
 * link name and display name.
 */
public class AppDetailsInSection {

    private final String workspaceId;
    private final String workspaceName;
    private final String appId;
    private final String appLinkName;
    private final String displayName;

    public AppDetailsInSection(String workspaceId, String workspaceName, String appId, String appLinkName, String displayName) {
        this.workspaceId = workspaceId;
        this.workspaceName = workspaceName;
        this.appId = appId;
        this.appLinkName = appLinkName;
        this.displayName = displayName;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public String getWorkspaceName() {
        return workspaceName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
