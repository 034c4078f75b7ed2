/*
 * Restores customer-portal state at startup by reconciling the portal saved in preferences with
 * the portal from app config. It then pushes the prefix, domains and current portal id into
 * ZOHOCreator and the client OAuth provider. initialize needs a ClientOAuthProviderHelper and
 * silently does nothing without one. For a signed-in user, runPreferenceMigration must rewrite the
 * legacy domain flags in the shared CUSTOMERPORTAL preferences before the stored creator domain is
 * read and applied.
 */
package com.zoho.creator.a.appinitialization.appstate.impl

import android.content.Context
import com.zoho.creator.a.ClientOAuthProviderHelper
import com.zoho.creator.a.CreatorOAuthProvider
import com.zoho.creator.a.CreatorOAuthUtil
import com.zoho.creator.a.ZCAppConfiguration
import com.zoho.creator.a.appinitialization.appstate.interfaces.ZAppStateInitializationHelper
import com.zoho.creator.a.customerportal.CustomerPortalLegacyUtil
import com.zoho.creator.a.utils.CustomerPortalUtil
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.File

class PortalAppStateInitialization: ZAppStateInitializationHelper {

    override fun initialize(context: Context) {
        val clientOAuthProvider = getClientOAuthProvider() ?: return

        val zcPortalFromAppConfig = ZOHOCreator.getZCPortalFromAppConfig()
        val portalDetailsFromPreference =
            CustomerPortalUtil.getPortalDetailsFromPreference(context)

        // The saved model survives only if it exists and either app config has no portal or its
        // user is still signed in. If it is dropped, each value below falls back to the app-config
        // model.
        val prefModel =
            processAndGetPrefModel(
                context,
                portalDetailsFromPreference,
                zcPortalFromAppConfig
            )
        val portalMobileAppId =
            prefModel?.mobilePortalURL ?: zcPortalFromAppConfig?.mobilePortalURL
        val portalDomain =
            prefModel?.portalDomainWithoutPrefix ?: zcPortalFromAppConfig?.portalDomainWithoutPrefix
        val portalId =
            prefModel?.portalID ?: zcPortalFromAppConfig?.portalID

        // This runs even with no mobile app id, in which case the requirements file is deleted
        // instead.
        initializeFromRequirementsFile(context, portalMobileAppId)

        if (portalMobileAppId != null) {
            val editor =
                context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE).edit()
            editor.putString("MOBILEAPPID", portalMobileAppId)
            editor.apply()

            if(portalId != null) {
                // The key is built from the current prefix, so it reflects any prefix just set
                // from the requirements file.
                val portalIsLocal = ZOHOCreator.prefix + "://" + portalDomain
                clientOAuthProvider.setCurrentPortalId(portalIsLocal, portalId)
                val isAlreadySignedIn =
                    clientOAuthProvider.isUserSignedIn(context, portalId.toString())
                if (isAlreadySignedIn) {
                    // Migration runs before CREATOR_SERVER_DOMAIN is read below, so legacy EU/CN
                    // flags have already been folded into that key.
                    runPreferenceMigration(context)

                    val preferences =
                        context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE)
                    val creatorDomain =
                        preferences.getString("CREATOR_SERVER_DOMAIN", null)

                    CustomerPortalLegacyUtil.setCreatorAndAccountsDomain(
                        creatorDomain,
                        portalMobileAppId
                    )

                    // Apply the stored portal model to the static variables
                    if (prefModel != null) {
                        CustomerPortalUtil.applyZCPortalToStaticVariables(
                            prefModel
                        )
                    }
                }
            }

            // This re-reads app config instead of using portalDomain, so the default creator
            // domain follows app config even when the saved model won.
            val portalDomainWithoutPrefix = ZOHOCreator.getZCPortalFromAppConfig()?.portalDomainWithoutPrefix
            if (portalDomainWithoutPrefix != null) {
                ZOHOCreator.setDefaultCreatorDomain(portalDomainWithoutPrefix)
            }
            val clientOAuthProviderHelper =
                clientOAuthProvider as CreatorOAuthProvider
            clientOAuthProviderHelper.init(context)
        }
    }

    private fun processAndGetPrefModel(
        context: Context,
        prefModel: ZCPortal?,
        currentModel: ZCPortal?
    ): ZCPortal? {
        val clientOAuthProvider = getClientOAuthProvider()!!

        if(prefModel == null){
            return null
        }

        if(currentModel == null){
            return prefModel
        }

        // Reached only when both models exist. A saved portal whose user is signed out is wiped
        // from storage, not just skipped.
        val isAlreadySignedIn =
            clientOAuthProvider.isUserSignedIn(context, prefModel.portalID.toString())

        if(isAlreadySignedIn){
            return prefModel
        }else{
            CustomerPortalUtil.clearCustomerPortalStoredData(context)
            return null
        }
    }

    private fun getClientOAuthProvider(): ClientOAuthProviderHelper? {
        // The current provider is preferred. Provider 2 is consulted only when the current one is
        // not a ClientOAuthProviderHelper, and null comes back if that also fails.
        when(val oAuthProvider = CreatorOAuthUtil.getOAuthProvider()){
            is ClientOAuthProviderHelper -> {
                return oAuthProvider
            }
        }

        val customerPortalOauthProvider =
            CreatorOAuthUtil.getOAuthProvider(2)

        return customerPortalOauthProvider as? ClientOAuthProviderHelper
    }

    private fun initializeFromRequirementsFile(context: Context, portalMobileAppId: String?) {
        val loadURLRequirementsForPortal =
            ZCAppConfiguration.loadURLRequirementsForPortal(context)

        if(loadURLRequirementsForPortal != null) {
            if (!portalMobileAppId.isNullOrEmpty()) {
                // Entries are used positionally as prefix, accounts domain and portal domain. A
                // list shorter than three changes nothing.
                if (loadURLRequirementsForPortal.size >= 3) {
                    ZOHOCreator.prefix = loadURLRequirementsForPortal[0]
                    ZOHOCreator.setDefaultAccountsDomain(
                        loadURLRequirementsForPortal[1]
                    )
                    ZOHOCreator.portalDomain = loadURLRequirementsForPortal[2]
                }
            } else {
                // With no mobile app id, the file-based overrides are discarded by deleting the
                // file from filesDir.
                val urlRequirementsFile = File(context.filesDir, "urlRequirementsForPortal.txt")
                urlRequirementsFile.delete()
            }
        }
    }

    private fun runPreferenceMigration(context: Context){
        val preferences = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE)
        var creatorDomain = preferences.getString("CREATOR_SERVER_DOMAIN", null)
        val isEuDomain = preferences.getBoolean("ISEUDOMAIN", false)
        val isCnDomain = preferences.getBoolean("ISCNDOMAIN", false)

        // An existing domain means nothing needs migrating, so the boolean flags are left
        // untouched.
        if(!creatorDomain.isNullOrEmpty()){
            return
        }

        if(isEuDomain){
            creatorDomain = "creator.zoho.eu"
        }else if(isCnDomain){
            creatorDomain = "creator.zoho.com.cn"
        }

        // With neither flag set the domain stays null, nothing is written, and the old flags
        // remain.
        if(creatorDomain != null){
            val edit = preferences.edit()
            edit.putString(
                "CREATOR_SERVER_DOMAIN",
                creatorDomain
            )
            edit.remove("ISEUDOMAIN")
            edit.remove("ISCNDOMAIN")

            edit.apply()
        }
    }
}
