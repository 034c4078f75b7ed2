/*
 * Copies app details from AppDetailsWithoutSections into a ZCApplication, then updates shared
 * ZCTheme state and the new-theme flags. setSectionListInfoToObject is the entry point: it fills
 * app info through setAppInfoToObject, then applies feature flags only when appFeatures is
 * present. setAppInfoToObject ends by calling enableNewThemeIfRequired, which NewThemeEnforcement
 * also calls, so themeConfig and sectionListLayoutType must be set before that call.
 */
package com.zoho.creator.framework.businessusecase

import com.zoho.creator.framework.model.AppDetailsWithoutSections
import com.zoho.creator.framework.model.AppInfoInSectionList
import com.zoho.creator.framework.model.ProductionAppDetails
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.theme.sample.SampleUtil
import com.zoho.creator.framework.utils.ZOHOCreator

object ApplicationDashboardUtil {
    fun setSectionListInfoToObject(zcApp: ZCApplication, info: AppDetailsWithoutSections) {
        setAppInfoToObject(zcApp, info.appInfo)
        val appFeatures = info.appFeatures
        if (appFeatures != null) {
            zcApp.setOfflineSupported(appFeatures.isOfflineSupported)
            zcApp.isAppMenuFeatureEnabled = appFeatures.isAppMenuEnabled
        }
    }

    private fun setAppInfoToObject(zcApp: ZCApplication, appInfo: AppInfoInSectionList?) {
        if (appInfo != null) {
            zcApp.isConnectionReferenced = appInfo.isConnectionReferenced
            zcApp.sectionListLayoutType = appInfo.layoutType
            zcApp.themeColor = appInfo.themeColor
            // Under the bookings service, any theme color other than 11 is replaced by 10; for
            // example, 5 becomes 10 while 11 stays 11.
            if (!(zcApp.themeColor == 11) && ZOHOCreator.isBookingsService) {
                zcApp.themeColor = 10
            }
            zcApp.themeConfig = appInfo.themeConfig
            zcApp.translation = appInfo.translation
            zcApp.isConnectionDeprecated = appInfo.isConnectionDeprecated
        }
        if (appInfo != null) {
            val appDetails = appInfo.appDetails
            if (appDetails != null) {
                val prodAppDetails: ProductionAppDetails? = appInfo.prodAppDetails
                zcApp.workspaceId = appDetails.workspaceId
                zcApp.appOwner = appDetails.workspaceName
                zcApp.appName = appDetails.displayName
                zcApp.portalInfo = appInfo.portalInfo
                // A production app with a different link name takes precedence for id and link
                // name, and the current link name goes to appLinkNameWithEnvironment; otherwise
                // that field is left unchanged.
                if (prodAppDetails != null && prodAppDetails.appLinkName != appDetails.appLinkName) {
                    zcApp.applicationID = prodAppDetails.appId
                    zcApp.appLinkName = prodAppDetails.appLinkName
                    zcApp.appLinkNameWithEnvironment = appDetails.appLinkName
                } else {
                    zcApp.applicationID = appDetails.appId
                    zcApp.appLinkName = appDetails.appLinkName
                }
            }
        }
        // Runs even when appInfo is null, so ZCTheme takes the app's layout type as it stands.
        ZCTheme.isSectionsLayoutAvailable = true
        ZCTheme.sectionListingType = zcApp.sectionListLayoutType

        // isAppInfoFetched is only ever set to true here, never reset, and needs both ids to
        // differ from "-1".
        if (!(zcApp.workspaceId == "-1") && !(zcApp.applicationID == "-1")) {
            zcApp.isAppInfoFetched = true
        }
        enableNewThemeIfRequired(zcApp)
    }

    /**
     * Enables the new theme only when it is enabled for developers and the layout type is 3; light
     * and dark themes each get the flag plus a provider for a sample default theme.
     */
    fun enableNewThemeIfRequired(zcApp: ZCApplication) {
        val shouldEnableNewTheme = ZOHOCreator.isNewThemeEnabledForDevelopers() &&
                zcApp.sectionListLayoutType == 3

        val uiModeConfig = zcApp.themeConfig?.uiModeConfig
        uiModeConfig?.apply {
            val defaultLightThemeProvider = { SampleUtil.sampleZCNewThemeForLight }
            lightTheme.enableNewTheme(shouldEnableNewTheme, defaultLightThemeProvider)
            darkTheme.enableNewTheme(shouldEnableNewTheme) { SampleUtil.sampleZCNewThemeForDark }
        }
    }
}
