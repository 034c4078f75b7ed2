package com.zoho.creator.a.utils

import android.content.Context
import com.zoho.creator.framework.apiutil.ZCAPIUtil
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.utils.ZOHOCreator

/**
 * The customer portal's details: where a portal is found, how its details are kept in the
 * "CUSTOMERPORTAL" preferences, and how they are handed to the framework.
 */
object CustomerPortalUtil {

    private const val PREF_NAME = "CUSTOMERPORTAL"

    /**
     * A portal under the Creator domain itself is reached at "<domain>/portal/<app link name>"; a
     * portal with its own domain is reached at that domain.
     */
    fun getMobilePortalUrl(domain: String, appLinkName: String): String {
        return if (isOldPortalDomain(domain) && appLinkName.isNotEmpty()) "$domain/portal/$appLinkName" else domain
    }

    fun isOldPortalDomain(domain: String): Boolean {
        return domain == ZOHOCreator.getDefaultCreatorDomain()
    }

    fun getClientPortalAccountsUrlForAccountsDomain(accountsDomain: String): String {
        return "https://$accountsDomain"
    }

    /**
     * Fetches the portal's details from the server; null when the server cannot give them.
     */
    suspend fun fetchPortalDetails(mobilePortalUrl: String): ZCPortal? {
        return try {
            ZOHOCreator.getPortalDetailsNew(mobilePortalUrl)
        } catch (e: ZCException) {
            null
        }
    }

    fun applyZCPortalToStaticVariables(zcPortal: ZCPortal) {
        ZOHOCreator.prefix = zcPortal.domainPrefix
        ZOHOCreator.appConfig = PortalAppConfig(zcPortal)
    }

    fun applyZCPortalToStaticVariablesNew(context: Context, zcPortal: ZCPortal, storeInPreference: Boolean) {
        applyZCPortalToStaticVariables(zcPortal)
        if (storeInPreference) {
            storeZCPortalDetailsInPref(context, zcPortal)
        }
    }

    /**
     * The portal's application becomes the one the framework opens.
     */
    fun setCurrentApplicationFromPortalInfo(zcPortal: ZCPortal) {
        (ZOHOCreator.appConfig as? PortalAppConfig)?.getZcApp()
    }

    fun resetPortalDetailsInZohoCreator() {
        ZCAPIUtil.clearPortalDetails()
        ZOHOCreator.appConfig = null
    }

    fun storeZCPortalDetailsInPref(context: Context, zcPortal: ZCPortal) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean("ISCUSTOMERPORTAL", true)
            .putString("MOBILEAPPID", zcPortal.mobilePortalURL)
            .putLong("PORTALID", zcPortal.portalID)
            .putString("PORTALURL", zcPortal.portalDomainWithoutPrefix)
            .putString("PORTALSHAREDBY", zcPortal.sharedBy)
            .putString("PORTALAPPLINKNAME", zcPortal.appLinkName)
            .putString("PORTALSUBDOMAIN", zcPortal.subDomain)
            .putString("PORTALAPPLICATIONID", zcPortal.applicationID)
            .putBoolean("PORTALSELFSIGNUP", zcPortal.isSelfSignUp)
            .putString("PORTALAPPDISPLAYNAME", zcPortal.appDisplayName)
            .putInt("PORTALTYPE", zcPortal.portalType)
            .putString("CREATOR_SERVER_DOMAIN", zcPortal.creatorServerDomain)
            .putString("PORTALWORKSPACEID", zcPortal.workspaceId)
            .putString("PORTALDOMAINPREFIX", zcPortal.domainPrefix)
            .putInt("PORTALAPPTHEMECOLOR", zcPortal.portalAppThemeColor)
            .apply()
    }

    /**
     * The portal that storeZCPortalDetailsInPref kept; null when none is kept.
     */
    fun getPortalDetailsFromPreference(context: Context): ZCPortal? {
        val pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val portalId = pref.getLong("PORTALID", 0L)
        if (portalId == 0L) {
            return null
        }
        val zcPortal = ZCPortal(
            pref.getString("MOBILEAPPID", null), portalId, pref.getString("PORTALURL", null),
            pref.getString("PORTALSHAREDBY", null) ?: "", pref.getString("PORTALAPPLINKNAME", null) ?: "",
            pref.getString("PORTALSUBDOMAIN", null), pref.getString("PORTALAPPLICATIONID", null),
            pref.getBoolean("PORTALSELFSIGNUP", false), pref.getString("PORTALAPPDISPLAYNAME", null),
            pref.getInt("PORTALTYPE", 0)
        )
        zcPortal.creatorServerDomain = pref.getString("CREATOR_SERVER_DOMAIN", null)
        zcPortal.workspaceId = pref.getString("PORTALWORKSPACEID", null)
        zcPortal.domainPrefix = pref.getString("PORTALDOMAINPREFIX", null) ?: "https"
        zcPortal.portalAppThemeColor = pref.getInt("PORTALAPPTHEMECOLOR", 1)
        return zcPortal
    }

    fun clearCustomerPortalStoredData(context: Context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }

    fun storeAppThemeColorInCustomerPortalPreference(context: Context, themeColor: Int) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            .putInt("PORTALAPPTHEMECOLOR", themeColor).apply()
    }

    /**
     * The portal URL the app last loaded, from the stored portal details.
     */
    fun getLastLoadedPortalUrlFromPref(context: Context): String {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString("MOBILEAPPID", null) ?: ""
    }

    /**
     * Refreshes the stored portal's details from the server (always when forced, else only when
     * none are stored) and applies them.
     */
    suspend fun fetchPortalDetailsFromNetworkIfRequired(context: Context, forceFetch: Boolean) {
        val storedPortal = getPortalDetailsFromPreference(context)
        if (!forceFetch && storedPortal != null) {
            applyZCPortalToStaticVariables(storedPortal)
            return
        }
        val zcPortal = fetchPortalDetails(getLastLoadedPortalUrlFromPref(context))
        if (zcPortal == null) {
            storedPortal?.let { applyZCPortalToStaticVariables(it) }
            return
        }
        applyZCPortalToStaticVariablesNew(context, zcPortal, true)
    }
}
