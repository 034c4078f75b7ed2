/*
 * Builds a single-application configuration from the loaded zc properties and, when the required
 * entries are present, installs it on ZOHOCreator and on the preset configuration builder.
 * initialize hands the reading to getAppConfigFromFile and stops with false on a null result, so
 * neither target is touched unless a complete configuration exists.
 */
package com.zoho.creator.a.appinitialization.inithelper.impl

import android.app.Application
import android.util.Log
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.appinitialization.inithelper.interfaces.ZAppInitializationHelper
import com.zoho.creator.a.appinitialization.model.PresetAndroidAppConfiguration
import com.zoho.creator.a.appinitialization.utils.ZCAppInfoPropertiesUtil
import com.zoho.creator.framework.configuration.app.IndividualCreatorAppConfig
import com.zoho.creator.framework.configuration.app.interfaces.AppConfig
import com.zoho.creator.framework.utils.ZOHOCreator
import java.util.Properties

internal class SingleCreatorAppInitialization : ZAppInitializationHelper {

    override fun initialize(application: Application, zcProps: Properties, presetAndroidAppConfigurationBuilder: PresetAndroidAppConfiguration.Builder): Boolean {
        // Returns false before any state change when ApplicationOwner, ApplicationName or
        // ApplicationDisplayName is missing.
        val zcAppConfig = getAppConfigFromFile(application, zcProps) ?: return false
        // The same AppConfig instance goes to ZOHOCreator and then to the builder.
        ZOHOCreator.setAppConfig(zcAppConfig)
        presetAndroidAppConfigurationBuilder.setAppConfig(zcAppConfig)
        return true
    }

    /**
     * Returns null instead of throwing when required keys are absent, because getProperty yields
     * null for any key the properties lack.
     */
    private fun getAppConfigFromFile(application: Application, zcProps: Properties): AppConfig? {
        val workspaceId = zcProps.getProperty("WorkspaceID")
        val appId = zcProps.getProperty("ApplicationID")
        val appName = zcProps.getProperty("ApplicationName")
        val appOwner = zcProps.getProperty("ApplicationOwner")
        val appDisplayName = zcProps.getProperty("ApplicationDisplayName")
        var zcAppThemeColor = try {
            zcProps.getProperty("ApplicationThemeColor",
                MobileUtilNew.DEFAULT_ZC_APP_THEME_FOR_APP.toString()).toInt()
        } catch (e: NumberFormatException) {
            Log.e(LOG_TAG, e.message!!)
            MobileUtilNew.DEFAULT_ZC_APP_THEME_FOR_APP
        }
        val appInfo = ZCAppInfoPropertiesUtil.getZCAppInfoFromZCAppInfoJSON(application)
        if (zcAppThemeColor < 1 || zcAppThemeColor > 11) {
            zcAppThemeColor = MobileUtilNew.DEFAULT_ZC_APP_THEME_FOR_APP
        }
        // Only owner, name and display name are required; a missing WorkspaceID or ApplicationID
        // becomes "-1". For example, properties holding just those three keys produce a config
        // with workspace "-1" and app id "-1".
        return if ((appOwner != null) && (appName != null) && (appDisplayName != null)) {
            IndividualCreatorAppConfig(
                workspaceId ?: "-1",
                appOwner,
                appId ?: "-1",
                appName,
                appDisplayName,
                appInfo
            )
        } else {
            null
        }
    }

    companion object {
        private const val LOG_TAG = "Single ZC App Init"
    }
}
