/*
 * Constant property key names for app configuration, grouped into server settings, developer app
 * details, portal app details and portal details.
 */
package com.zoho.creator.a.appinitialization.constants

object ZCPropertiesKeys {
    const val SERVICE_NAME = "ServiceName"
    /**
     * These keys differ from the CreatorOnPremise preference keys Accounts_URL and Creator_URL, so
     * the two sources cannot share names.
     */
    const val ACCOUNTS_DOMAIN = "AccountsURL"
    const val CREATOR_DOMAIN = "CreatorURL"
    const val PREFIX = "prefix"

    // Developer App Keys
    const val APP_OWNER_NAME = "ApplicationOwner"
    const val APP_LINK_NAME = "ApplicationName"
    const val APPLICATION_ID = "ApplicationID"
    const val WORKSPACE_ID = "WorkspaceID"
    const val APP_DISPLAY_NAME = "ApplicationDisplayName"
    const val APP_THEME_COLOR = "ApplicationThemeColor"

    // Portal App Keys
    const val PORTAL_APP_LINK_NAME = "PortalAppLinkName"
    const val PORTAL_APPLICATION_ID = "PortalApplicationID"
    const val PORTAL_WORKSPACE_ID = "PortalWorkspaceID"
    const val PORTAL_APP_DISPLAY_NAME = "PortalAppDisplayName"
    const val PORTAL_APP_THEME_COLOR = "PortalAppThemeColor"

    // Portal Details Keys
    const val PORTAL_ID = "PortalID"
    const val PORTAL_DOMAIN = "PortalDomain"
    const val PORTAL_MOBILE_APP_ID = "PortalMobileAppID"
    const val PORTAL_URL = "PortalURL"
    const val PORTAL_SUB_DOMAIN = "PortalSubDomain"
    const val PORTAL_SELF_SIGN_UP = "PortalSelfSignUp"
    const val PORTAL_SHARED_BY = "PortalSharedBy"
    const val PORTAL_TYPE = "PortalType"
}
