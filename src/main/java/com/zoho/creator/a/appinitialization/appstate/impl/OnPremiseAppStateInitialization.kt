/*
 * Reads saved on-premise server settings from the CreatorOnPremise preferences and applies them
 * only when both the accounts and creator URLs are present. It sets the ZOHOCreator prefix and
 * domains first. Portal setups then switch the default OAuth provider and hand off to
 * PortalAppStateInitialization. Other setups initialize the current OAuth provider with the stored
 * client id and secret, but only when both exist.
 */
package com.zoho.creator.a.appinitialization.appstate.impl

import android.content.Context
import com.zoho.creator.a.CreatorOAuthInfo
import com.zoho.creator.a.CreatorOAuthUtil
import com.zoho.creator.a.appinitialization.appstate.interfaces.ZAppStateInitializationHelper
import com.zoho.creator.framework.utils.ZOHOCreator

class OnPremiseAppStateInitialization : ZAppStateInitializationHelper {
    override fun initialize(context: Context) {
        val sharedPreferences =
            context.getSharedPreferences("CreatorOnPremise", Context.MODE_PRIVATE)
        val accountsUrl =
            sharedPreferences.getString("Accounts_URL", null)
        val isPortal =
            sharedPreferences.getBoolean("Is_Portal", false)
        val clientId =
            sharedPreferences.getString("Client_ID", null)
        val clientSecret =
            sharedPreferences.getString("Client_Secret", null)
        val creatorUrl =
            sharedPreferences.getString("Creator_URL", null)
        val prefix =
            sharedPreferences.getString("Prefix", null)

        if (accountsUrl != null && creatorUrl != null) {
            // substringAfter drops everything up to and including the first "://". A value without
            // "://" is used whole.
            val accountServer = accountsUrl.substringAfter("://")
            val creatorServer = creatorUrl.substringAfter("://")

            // A missing or empty prefix leaves the existing ZOHOCreator.prefix unchanged.
            if (!prefix.isNullOrEmpty()) {
                ZOHOCreator.prefix = prefix
            }
            ZOHOCreator.setDefaultAccountsDomain(accountServer)
            ZOHOCreator.setDefaultCreatorDomain(creatorServer)
            ZOHOCreator.portalDomain = creatorServer

            // In portal mode the stored client credentials are ignored, and the early return skips
            // the credential branch.
            if (isPortal) {
                CreatorOAuthUtil.setDefaultOAuthProvider(2)
                PortalAppStateInitialization().initialize(context)
                return
            } else {
                if (clientId != null && clientSecret != null) {
                    val OAuthInfo = CreatorOAuthInfo(accountsUrl, clientId, clientSecret)
                    CreatorOAuthUtil.getOAuthProvider()
                        .initWithBaseURL(context, OAuthInfo)
                }
            }
        }
    }
}
