package com.zoho.creator.framework.utils

import android.content.Context
import android.os.Looper
import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.api.ServerVersion
import com.zoho.creator.framework.businessusecase.NewThemeEnforcement
import com.zoho.creator.framework.businessusecase.ZohoOneOnOneAppUtil
import com.zoho.creator.framework.configuration.app.IndividualCreatorAppConfig
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.configuration.app.interfaces.AppConfig
import com.zoho.creator.framework.dagger.AppComponent
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.model.ZCAppExtendedInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.general.CompactAddress
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object ZOHOCreator {

    private lateinit var otherSupportedServices: List<String>
    private lateinit var portalOtherSupportedServices: List<String>

    @JvmStatic
    var prefix: String? = null

    private lateinit var daggerAppComponent: AppComponent
    var applicationContext: Context? = null
    private var appConfig: AppConfig? = null

    @Deprecated(message = "Use proper flow")
    private fun setAppInfoFromSectionList(zcApp: ZCApplication) {
        try {
            // On the main thread the work goes to an IO coroutine and this call returns at once.
            // On any other thread it blocks until the work is done. The second argument tells the
            // overload which of these paths was taken.
            when (Looper.getMainLooper() == Looper.myLooper()) {
                true ->
                    CoroutineScope(Dispatchers.IO).launch {
                        setAppInfoFromSectionList(zcApp, false)
                    }

                false -> {
                    runBlocking {
                        setAppInfoFromSectionList(zcApp, true)
                    }
                }
            }
        } catch (thr: Throwable) {
            thr.printStackTrace()
        }
    }

    internal fun getNewZCApplicationForAppConfig(appConfig: AppConfig) : ZCApplication? {
        val zcAppId = getZCApplicationIdFromAppConfig(appConfig)
        var zcApp: ZCApplication? = null
        if (zcAppId != null) {
            zcApp = getZCAppRepository().getApplication(zcAppId)
        }
        // A stored application is preferred. The config is converted only when there is no ID, or
        // when the repository returns nothing for that ID.
        return zcApp ?: convertAppConfigToZCApplication(appConfig)
    }

    private fun convertAppConfigToZCApplication(appConfig: AppConfig) : ZCApplication? {
        var zcApp : ZCApplication? = null
        when (appConfig) {
            is IndividualCreatorAppConfig -> {
                zcApp = ZCApplication(appConfig.workspaceName, appConfig.appDisplayName, appConfig.appLinkName, false, null).apply {
                    applicationID = appConfig.appId
                    workspaceId = appConfig.workspaceId
                    appConfig.extendedInfo?.let { applyExtendedAppInfoConfig(this, it) }
                }
            }
            is PortalAppConfig -> {
                zcApp = ZCApplication(
                    tempOwner = appConfig.portal.sharedBy,
                    tempAppName = appConfig.portal.appDisplayName,
                    tempLinkName = appConfig.portal.appLinkName,
                    recAccess = false,
                    appdetails = null
                ).apply {
                    // Portals without an application ID get "-1", so applicationID is never null
                    // here.
                    applicationID = appConfig.portal.applicationID ?: "-1"
                    workspaceId = appConfig.portal.workspaceId
                    appConfig.portal.appExtendedInfo?.let { applyExtendedAppInfoConfig(this, it) }
                }
            }
        }
        // These adjustments run only on a freshly converted app, not on one loaded from the
        // repository. An unrecognised config type leaves zcApp null and skips them.
        zcApp?.let {
            ZohoOneOnOneAppUtil.configureZCAppIfZohoOneOnOneApp(it)
            NewThemeEnforcement.enforceNewThemeIfRequired(it)
        }
        return zcApp
    }

    fun getZCApplicationIdFromAppConfig() : String? {
        return getZCApplicationIdFromAppConfig(appConfig)
    }

    /**
     * Null gives null, but any config type other than portal or individual throws
     * IllegalStateException.
     */
    fun getZCApplicationIdFromAppConfig(appConfig: AppConfig?) : String? {
        if (appConfig is PortalAppConfig) {
            return  appConfig.portal.applicationID
        } else if (appConfig is IndividualCreatorAppConfig) {
            return appConfig.appId
        } else if (appConfig != null) {
            throw IllegalStateException()
        }
        return null
    }

    /**
     * Follows the same rules as getZCApplicationIdFromAppConfig: null gives null, and an unknown
     * config type throws.
     */
    fun getZCWorkspaceIdFromAppConfig() : String? {
        return when (appConfig) {
            is PortalAppConfig -> {
                (appConfig as PortalAppConfig).portal.workspaceId
            }
            is IndividualCreatorAppConfig -> {
                (appConfig as IndividualCreatorAppConfig).workspaceId
            }
            null -> {
                null
            }
            else -> {
                throw IllegalStateException()
            }
        }
    }

    fun getZCPortalFromAppConfig() : ZCPortal? {
        return if (appConfig is PortalAppConfig) (appConfig as PortalAppConfig).portal else null
    }

    private fun applyExtendedAppInfoConfig(zcApp: ZCApplication, appExtendedInfo: ZCAppExtendedInfo) {
        // The tablet config is used only on tablets that actually have one. Otherwise it falls
        // back to the phone config.
        val deviceConfig = if (isTabletUser && appExtendedInfo.tabletConfig != null) {
            appExtendedInfo.tabletConfig
        } else {
            appExtendedInfo.phoneConfig
        }
        zcApp.themeColor = deviceConfig.themeColor
        zcApp.themeConfig = deviceConfig.themeConfig
    }

    suspend fun closePortalAccount(zcApp: ZCApplication, reason: String, feedback: String): Boolean {
        return daggerAppComponent.getUserRepository().deletePortalAccount(zcApp, reason, feedback)
    }

    fun isSameAuthorizedDomainUrl(urlString: String) : Boolean {
        if (isCreatorLiveUrl(urlString) || isCreatorExportUrl(urlString)) {
            return true
        }
        return if (urlString.startsWith("$prefix://")) {
            val requestedUrlDomain = getDomainFromUrl(urlString)
            isSameAuthorizedDomain(requestedUrlDomain)
        } else {
            false
        }
    }

    fun isSameAuthorizedDomain(requestedUrlDomain: String) : Boolean {
        var creatorServerDomain = creatorServerDomain
        // Live server domains are accepted before any portal or sub-domain check, whatever the app
        // configuration.
        if (isCreatorLiveServerDomain(requestedUrlDomain)) {
            return true
        } else if (appConfig is PortalAppConfig) {
            if (creatorServerDomain == requestedUrlDomain) {
                return true
            } else {
                (appConfig as PortalAppConfig).portal.creatorServerDomain?.let { creatorServerDomain = it }
            }
        }

        // Both sides of the comparison are split at the first dot. For example, a request domain
        // of "svc.example.com" gives the service label "svc" and the server domain "example.com".
        // It matches only if the current server domain, minus its own first label, is also
        // "example.com" and "svc" is in the supported-services list.
        val requestedUrlServicingDomainIndex = requestedUrlDomain.indexOf(".")

        // A sub-domain is allowed only when it is a supported service on the same server domain
        return if (requestedUrlServicingDomainIndex == -1) {
            // A domain with no dot is accepted only as an exact match of the server domain. That
            // server domain may have been swapped for the portal's own domain above.
            creatorServerDomain == requestedUrlDomain
        } else {
            val currentZCAppServerDomain = creatorServerDomain.substringAfter(".")
            val requestedUrlServicingDomain = requestedUrlDomain.substring(0, requestedUrlServicingDomainIndex)
            val requestedUrlServerDomain = requestedUrlDomain.substring(requestedUrlServicingDomainIndex + 1)
            if (currentZCAppServerDomain == requestedUrlServerDomain) {
                getOtherSupportedServices().contains(requestedUrlServicingDomain)
            } else {
                false
            }
        }
    }

    /**
     * Several server versions share one API layer. For example, V2_3_1 through V2_3_4 all map to
     * V2_3_0, and V1_1_0 maps to V1_0_5. The when has no else branch, so adding a ServerVersion
     * value forces a choice here.
     */
    private fun getMappingAPILayerVersionForServerVersion(serverVersion: ServerVersion): APILayerVersion {
        return when (serverVersion) {
            ServerVersion.DEPRECATED_VERSION -> APILayerVersion.DEPRECATED
            ServerVersion.V1_0_3 -> APILayerVersion.V1_0_3
            ServerVersion.V1_0_4 -> APILayerVersion.V1_0_4
            ServerVersion.V1_0_5 -> APILayerVersion.V1_0_5
            ServerVersion.V1_1_0 -> APILayerVersion.V1_0_5
            ServerVersion.V2_0_0 -> APILayerVersion.V2_0_0
            ServerVersion.V2_1_0 -> APILayerVersion.V2_0_0
            ServerVersion.V2_2_0 -> APILayerVersion.V2_2_0
            ServerVersion.V2_3_0 -> APILayerVersion.V2_3_0
            ServerVersion.V2_3_1 -> APILayerVersion.V2_3_0
            ServerVersion.V2_3_2 -> APILayerVersion.V2_3_0
            ServerVersion.V2_3_3 -> APILayerVersion.V2_3_0
            ServerVersion.V2_3_4 -> APILayerVersion.V2_3_0
            ServerVersion.V2_4_0 -> APILayerVersion.V2_4_0
            ServerVersion.POST_ON_PREMISE_RELEASE -> APILayerVersion.V2_4_0
            ServerVersion.DEFAULT -> APILayerVersion.LATEST
        }
    }
    
    fun isCloseAccountSupportedForPortal(): Boolean {
        return ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)
    }

    /**
     * Only ZCException is turned into a failed result. Any other exception still propagates to the
     * caller.
     */
    suspend fun <T> wrapInZCResult(lambda: suspend () -> T) : ZCResult<T?> {
        return try {
            ZCResult(lambda(), null)
        } catch (zce: ZCException) {
            ZCResult(null, zce)
        }
    }

    fun enableOrDisableFeatureTestingHeaders(context: Context, isEnabled: Boolean) {
        // apply() writes asynchronously. A read made immediately afterwards on the same
        // preferences instance still sees the new value.
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().apply {
            putBoolean("AddFeatureTestingHeaders", isEnabled)
            apply()
        }
    }

    /**
     * Returns false until applicationContext has been set, whatever is stored in preferences.
     */
    fun isFeatureTestingHeadersEnabled() : Boolean {
        val context = applicationContext ?: return false
        return context.getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("AddFeatureTestingHeaders",false)
    }

    fun enableOrDisableNewThemeForDevelopers(context: Context, isEnabled: Boolean) {
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().apply {
            putBoolean("Dev_EnableNewTheme", isEnabled)
            apply()
        }
    }

    fun enableOrDisableComponentIconOnlyFlowInNewThemeBottomBarForDevelopers(context: Context, isEnabled: Boolean) {
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().apply {
            putBoolean("Dev_EnableComponentIconOnlyFlowInNewTheme", isEnabled)
            apply()
        }
    }

    fun isNewThemeEnabledForDevelopers() : Boolean {
        val context = applicationContext ?: return false
        return context.getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("Dev_EnableNewTheme",false)
    }

    fun isComponentIconOnlyFlowInNewThemeBottomBarEnabledForDevelopers() : Boolean {
        val context = applicationContext ?: return false
        return context.getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("Dev_EnableComponentIconOnlyFlowInNewTheme",false)
    }

    fun isOwnProfilePhotoDownloadSupported() : Boolean {
        // Portal users cannot download their own profile photo. Every other config, including
        // none, allows it.
        return (appConfig is PortalAppConfig) == false
    }

    /**
     * True only when a light theme config exists. Any null along the chain gives false.
     */
    fun isNewThemeConfiguredForZCApp(zcApp: ZCApplication?) = zcApp?.themeConfig?.uiModeConfig?.lightTheme?.config != null

    class ZCComponentSearchInfo(val componentInfoModel: AppMenuComponentInfoModel?, val sectionMatchingLinkName: ZCSection?)

    @Throws(ZCException::class)
    suspend fun findLocationsForQuery(query: String): List<CompactAddress?> {

        val urlPair = ZCURLNew.getZohoMapsLocationSearchUrl(query)

        /**
         * Despite the method name, this request is sent as a GET. The label string identifies the
         * call for network handling.
         */
        val responseString = NetworkUtil.postURLUsingGETMethod(
            urlPair, "Zoho Maps - Locations API", true
        )
        return JSONParserKt.parseZohoMapsLocationSearchResponse(responseString)
    }

    fun getOtherSupportedServices(): List<String> {
        val requestAppConfig = appConfig
        // Both lists are lateinit, so reading one before it is initialised throws.
        return if (requestAppConfig is PortalAppConfig) portalOtherSupportedServices else otherSupportedServices
    }

    fun modifyStaticObjectsForPlatformService(zcApp: ZCApplication) {
    }

    fun setBuildConfiguration(value: BuildConfiguration) {
    }
}
