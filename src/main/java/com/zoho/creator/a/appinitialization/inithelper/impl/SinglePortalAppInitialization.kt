/*
 * Configures the app as a single customer portal from the zc properties. getPortalDetailsFromFile
 * builds a ZCPortal only when PortalURL is set. initialize then pushes that portal into
 * CustomerPortalUtil's static state, into the default Creator domain and into the preset
 * configuration builder. Without a PortalURL, initialize returns false and changes nothing.
 */
package com.zoho.creator.a.appinitialization.inithelper.impl

import android.app.Application
import android.util.Log
import com.zoho.creator.a.appinitialization.inithelper.interfaces.ZAppInitializationHelper
import com.zoho.creator.a.appinitialization.model.PresetAndroidAppConfiguration
import com.zoho.creator.a.appinitialization.utils.ZCAppInfoPropertiesUtil
import com.zoho.creator.a.utils.CustomerPortalUtil
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.utils.ZOHOCreator
import java.util.Properties

class SinglePortalAppInitialization: ZAppInitializationHelper {

    override fun initialize(application: Application, zcProps: Properties, presetAndroidAppConfigurationBuilder: PresetAndroidAppConfiguration.Builder): Boolean {
        val portal = getPortalDetailsFromFile(application, zcProps) ?: return false
        CustomerPortalUtil.applyZCPortalToStaticVariables(portal)
        // When getPortalDomainWithoutPrefix returns null, the default Creator domain keeps its
        // earlier value.
        portal.getPortalDomainWithoutPrefix()?.let {
            ZOHOCreator.setDefaultCreatorDomain(it)
        }
        // The builder receives the result of portal.deepCopy(), not the instance already handed to
        // CustomerPortalUtil.
        presetAndroidAppConfigurationBuilder.setAppConfig(PortalAppConfig(portal.deepCopy()))
        return true
    }

    private fun getPortalDetailsFromFile(application: Application, zcProps: Properties): ZCPortal? {
        // PortalURL defaults to an empty string, so an absent key and an empty value both lead to
        // a null result.
        val portalURL = zcProps.getProperty("PortalURL", "")
        return if (!portalURL.isNullOrEmpty()) {
            val workspaceID = zcProps.getProperty("PortalWorkspaceID", null)
            val portalSharedBy = zcProps.getProperty("PortalSharedBy", "")
            val portalLinkName = zcProps.getProperty("PortalAppLinkName", "")
            val portalDisplayName = zcProps.getProperty("PortalAppDisplayName", "")
            // PortalID and PortalType are parsed without a try block, so a non-numeric value
            // throws NumberFormatException out of initialize; absent keys fall back to 0 and -1.
            val portalId = zcProps.getProperty("PortalID", "0").toLong()
            val portalType = zcProps.getProperty("PortalType", "-1").toInt()
            // toBoolean gives true only for "true" in any letter case; any other value, including
            // the absent default, gives false.
            val portalSelfSignUpEnabled = zcProps.getProperty("PortalSelfSignUp", "false").toBoolean()
            val portalSubDomainName = zcProps.getProperty("PortalSubDomain", "")
            val portalApplicationId = zcProps.getProperty("PortalApplicationID", null)
            val mobileAppIdPropertyKey =zcProps.getProperty("PortalMobileAppID", "")
            // A non-numeric PortalAppThemeColor is logged and replaced by 1, which is also the
            // value used when the key is absent.
            val portalAppThemeColor = try {
                zcProps.getProperty("PortalAppThemeColor", "1").toInt()
            } catch (e: NumberFormatException) {
                Log.e(LOG_TAG, e.message!!)
                1
            }
            // Arguments are positional, so reordering them would silently swap same-typed strings
            // such as link name and sub domain. Workspace id, theme color and extended app info
            // are applied afterwards inside apply.
            ZCPortal(mobileAppIdPropertyKey, portalId, portalURL, portalSharedBy, portalLinkName, portalSubDomainName, portalApplicationId, portalSelfSignUpEnabled, portalDisplayName, portalType).apply {
                setWorkspaceId(workspaceID)
                setPortalAppThemeColor(portalAppThemeColor)
                appExtendedInfo = ZCAppInfoPropertiesUtil.getZCAppInfoFromZCAppInfoJSON(application)
            }
        } else {
            null
        }
    }

    companion object {
        private const val LOG_TAG = "Portal Initialization"
    }
}
