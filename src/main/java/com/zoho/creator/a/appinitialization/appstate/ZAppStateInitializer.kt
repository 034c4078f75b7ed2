/*
 * Restores app state from saved preferences. It applies a server configuration from stored URL
 * requirements, switches to an automation OAuth provider when a flag is set, and runs a helper for
 * customer portal apps. The ISBAIHUI flag in the "BAIHUI" preferences decides whether the Creator
 * domain and OAuth setup move to the CN server. The signed-in user is loaded only after that
 * switch has been decided.
 */
package com.zoho.creator.a.appinitialization.appstate

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources

import com.zoho.creator.a.CreatorOAuthUtil
import com.zoho.creator.a.MobileUtil
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.appinitialization.appstate.impl.PortalAppStateInitialization
import com.zoho.creator.a.appinitialization.appstate.interfaces.ZAppStateInitializationHelper
import com.zoho.creator.a.appinitialization.initializers.ZAppInitializer
import com.zoho.creator.a.appinitialization.interfaces.AppInitializer
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil

class ZAppStateInitializer : AppInitializer {

    override fun initialize(application: Application) {
    }

    /**
     * The server config is applied before the OAuth provider is used. The CN switch runs before
     * setZohoUserFromUserData, so user data is read under the final server setup.
     */
    private fun initializeForNonSDK(application: Application) {
        val serverConfig = parserServerSettingsFromPref(application)
        if (serverConfig != null) {
            ZAppInitializer.setServerConfigToZohoCreator(serverConfig)
        }
        // Defaults to false, so only a stored true value changes the OAuth provider and
        // initializes it.
        if (application.getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("Is_Automation", false)) {
            CreatorOAuthUtil.setDefaultOAuthProvider(3)
            CreatorOAuthUtil.getOAuthProvider().init(application)
        }
        val appPostAuthInitializationHelper = getAppPostAuthInitializationHelper(application)
        appPostAuthInitializationHelper?.initialize(application)
        val context: Context = application
        pointAppToCNServerIfRequired(context)
        if (CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(context)) {
            CreatorOAuthUtil.getOAuthProvider().setZohoUserFromUserData(context)
        }
    }

    /**
     * Returns null for customer portal apps and when fewer than seven entries are stored.
     * Otherwise it passes stored indexes 0, 2, 1 and 3, in that order, to ServerConfig. A null in
     * any of the first three throws NullPointerException.
     */
    private fun parserServerSettingsFromPref(application: Application): ZAppInitializer.ServerConfig? {
        val context: Context = application
        if (ZCBaseUtil.isCustomerPortalApp(context)) {
            return null
        }
        val urlRequirementsFromPref = MobileUtil.loadURLRequirements(context)
        // For example, a stored list of 7 entries passes, while 6 entries gives null even though
        // only indexes 0 to 3 are read.
        if (urlRequirementsFromPref != null && urlRequirementsFromPref.size > 6) {
            return ZAppInitializer.ServerConfig(
                urlRequirementsFromPref[0]!!,
                urlRequirementsFromPref[2]!!,
                urlRequirementsFromPref[1]!!,
                urlRequirementsFromPref[3]
            )
        }
        return null
    }

    private fun getAppPostAuthInitializationHelper(application: Application): ZAppStateInitializationHelper? {
        // Only customer portal apps get a helper; for other apps the caller's safe call skips the
        // step.
        return if (ZCBaseUtil.isCustomerPortalApp(application)) PortalAppStateInitialization() else null
    }

    private fun pointAppToCNServerIfRequired(context: Context) {
        val prefs: SharedPreferences = context.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE)
        // When the switch flow is unsupported, a stored true flag is removed so the app does not
        // stay on the CN server.
        if (!MobileUtilNew.isChinaServerSwitchFlowSupported()) {
            if (prefs.getBoolean("ISBAIHUI", false)) {
                prefs.edit().remove("ISBAIHUI").apply()
            }
        } else {
            // Resources.getSystem() reports the device locale, not an app-level override. Both
            // "zh_CN" and "zh_TW" start with "zh".
            val appLocale = Resources.getSystem().configuration.locale.toString()
            if (appLocale.startsWith("zh")) {
                // The flag is written only when absent. An existing value, even false, is kept, so
                // an earlier false stays in place for Chinese locales.
                if (!prefs.contains("ISBAIHUI")) {
                    val editor = prefs.edit()
                    editor.putBoolean("ISBAIHUI", true)
                    editor.apply()
                }
            } else if (prefs.getBoolean("ISBAIHUI", false)) {
                prefs.edit().remove("ISBAIHUI").apply()
            }
            // The flag is read again after the updates above. When it is true, both the Creator
            // domain and the OAuth provider switch to CN.
            if (prefs.getBoolean("ISBAIHUI", false)) {
                ZOHOCreator.toggleCreatorDomainForCNServer(true)
                CreatorOAuthUtil.getOAuthProvider().changeToCNSetup(context, true)
            }
        }
    }
}
