package com.zoho.creator.a.appinitialization.utils

import android.content.Context
import com.zoho.creator.a.ClientOAuthProviderHelper
import com.zoho.creator.a.CreatorOAuthUtil
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.utils.CustomerPortalUtil
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * Utility class for handling application re-initialization scenarios.
 *
 * This class provides functionality to check if the application's preset configuration
 * has changed and to perform re-initialization operations when necessary.
 *
 * ## Internal Usage
 * This is an internal utility class and should not be used directly by external 
 * applications. 
 *
 */
internal object AppReInitializationUtil {
    /**
     * Checks if the preset Android app configuration has changed.
     *
     * This method compares the current app configuration with the preset one stored in the
     * application delegate; for portal configurations the portal IDs are compared.
     *
     * @return true if the configuration has changed, false otherwise
     */
    fun isAndroidAppPresetConfigurationChanged(): Boolean {
        // With no preset configuration stored, there is nothing to compare against, so this
        // reports no change.
        val presetAndroidAppConfiguration =
            ZCreatorBaseApplication.delegate.presetAndroidAppConfiguration
                ?: return false
        val currentAppConfig = presetAndroidAppConfiguration.appConfig
        // Only portal presets are compared; any other preset type always reports no change.
        return if (currentAppConfig is PortalAppConfig) {
            val currentPortalConfig = ZOHOCreator.getAppConfig()
            // If the preset is a portal but the active config is not, the configuration counts as
            // changed.
            if (currentPortalConfig !is PortalAppConfig) {
                true
            } else {
                currentPortalConfig.portal.portalID != currentAppConfig.portal.portalID
            }
        } else {
            false
        }
    }

    /**
     * Performs application re-initialization based on the current preset configuration.
     *
     * This method applies the stored configuration to update static variables,
     * OAuth settings, and portal information to match the current configuration state.
     *
     * @param context The application context used for re-initialization
     */
    fun performReInitialization(context: Context) {
        val currentPresetAndroidAppConfiguration =
            ZCreatorBaseApplication.delegate.presetAndroidAppConfiguration
        // Without a stored preset this does nothing and returns quietly.
        if (currentPresetAndroidAppConfiguration != null) {
            val serverConfig =
                currentPresetAndroidAppConfiguration.serverConfig
            val currentAppConfig = currentPresetAndroidAppConfiguration.appConfig
            if (currentAppConfig is PortalAppConfig) {
                // A copy of the portal is applied, so later changes to the applied portal do not
                // touch the stored preset.
                val portal = currentAppConfig.portal.deepCopy()
                CustomerPortalUtil.applyZCPortalToStaticVariablesNew(context, portal, true)
                val oAuthProvider = CreatorOAuthUtil.getOAuthProvider()
                // Only ClientOAuthProviderHelper exposes setCurrentPortalId, so any other provider
                // type stops re-initialization with an exception.
                if (oAuthProvider !is ClientOAuthProviderHelper) {
                    throw IllegalStateException("OAuthProvider must be an instance of ClientOAuthProviderHelper")
                }
                val portalId =
                    ZOHOCreator.prefix + "://" + portal.portalDomainWithoutPrefix
                oAuthProvider.setCurrentPortalId(portalId, portal.portalID)
                // init runs after the portal id is set, so the provider starts with the new
                // portal.
                oAuthProvider.init(context)
            }
        }
    }
}
