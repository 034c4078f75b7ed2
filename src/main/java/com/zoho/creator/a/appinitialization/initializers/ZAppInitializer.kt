/*
 * Performs the core SDK setup in a fixed order: values taken from the context, then
 * build-environment settings and flags, then values from the raw zc properties resource, and only
 * afterwards ZOHOCreator.initialize and the socket factory call. initializeFromProperties loads
 * the Properties once and shares them with server parsing, portal domain handling and an optional
 * ZAppInitializationHelper, collecting results in a PresetAndroidAppConfiguration.Builder.
 * ServerConfig carries the four server values, and the companion's setServerConfigToZohoCreator
 * copies them into ZOHOCreator.
 */
package com.zoho.creator.a.appinitialization.initializers

import android.app.Application
import android.content.Context
import android.util.Log
import com.zoho.creator.a.MobileInterfaceImplementation
import com.zoho.creator.a.R
import com.zoho.creator.a.ZCAppConfiguration
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.appinitialization.inithelper.interfaces.ZAppInitializationHelper
import com.zoho.creator.a.appinitialization.interfaces.AppInitializer
import com.zoho.creator.a.appinitialization.model.PresetAndroidAppConfiguration
import com.zoho.creator.framework.utils.ZCFileUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Properties

class ZAppInitializer : AppInitializer {

    override fun initialize(application: Application) {
        initializeDataFromContext(application)
        initializeFromBuildEnvironment(application)
        initializeFromProperties(application)
        // Runs after the three helpers, so the context, build configuration, mobile interface and
        // default domains are already set on ZOHOCreator when it is called.
        ZOHOCreator.initialize(application)
        ZOHOCreator.setCustomSocketFactoryIfRequired(true)
    }

    private fun initializeDataFromContext(application: Application) {
        ZCBaseUtil.setApplicationContext(application.applicationContext)
        // density is the display scale factor, for example 2.0 on a 320 dpi screen.
        ZCBaseUtil.deviceScale = application.resources.displayMetrics.density
        ZCFileUtil.setUserPrivateDirectory(application.filesDir)
        ZOHOCreator.setCustomerPortalDownMsg(application.resources.getString(R.string.customerportal_errormessage_portaldown))
    }

    private fun initializeFromBuildEnvironment(application: Application) {
        ZOHOCreator.isUISDK = true
        ZOHOCreator.setBuildConfiguration(ZCreatorBaseApplication.delegate.zconfig.provideBuildConfigurationInstance())
        ZOHOCreator.setMobileInterface(MobileInterfaceImplementation())
        // These three flags are reset to false on every run; ZAnalyticsInitializer reads
        // isCodeSignedApp when deciding whether to register screen tracking.
        ZCreatorBaseApplication.isCodeSignedApp = false
        ZCreatorBaseApplication.isCustomizedPortalApp = false
        ZCreatorBaseApplication.isPortalDetailsFromFile = false
    }

    private fun initializeFromProperties(application: Application) {
        val presetAndroidAppConfigurationBuilder = PresetAndroidAppConfiguration.Builder()
        val rawResourcesIdentifier = R.raw.zc
        val zcPropertiesStream = application.resources.openRawResource(rawResourcesIdentifier)
        val zcProps = Properties()
        try {
            // use closes the reader, and through it the raw resource stream, even when load
            // throws.
            BufferedReader(InputStreamReader(zcPropertiesStream, StandardCharsets.UTF_8)).use { zcProps.load(it) }
        } catch (e: IOException) {
            // After a failure, execution continues with whatever properties were read before the
            // error.
            Log.e(LOG_TAG, "Init failed ::: ${e.javaClass} ::: ${e.message}")
        }
        val portalDomain = zcProps.getProperty("PortalDomain")
        val serverConfig = parseServerSettingsFromFile(application, zcProps)
        // An absent or empty PortalDomain leaves both ZOHOCreator.portalDomain and
        // ZCAppConfiguration.initialPortalDomainURL unchanged.
        if (!portalDomain.isNullOrEmpty()) {
            ZOHOCreator.portalDomain = portalDomain
            ZCAppConfiguration.initialPortalDomainURL = portalDomain
        }
        setServerConfigToZohoCreator(serverConfig)
        presetAndroidAppConfigurationBuilder.setServerConfig(serverConfig)
        val appInitializationHelper = getInitializationHelperForBuildEnvironment()
        // The helper receives the same Properties and builder, so any values it sets are added
        // alongside the server config stored above.
        if (appInitializationHelper != null) {
            appInitializationHelper.initialize(application, zcProps, presetAndroidAppConfigurationBuilder)
        }
        // The builder is built and stored on the delegate only when
        // isPresetAppConfigurationSupported returns true; otherwise its contents are dropped.
        if (isPresetAppConfigurationSupported()) {
            ZCreatorBaseApplication.delegate.presetAndroidAppConfiguration = presetAndroidAppConfigurationBuilder.build()
        }
    }

    /**
     * The four keys are read into non-null String variables, so a missing AccountsURL, CreatorURL,
     * ServiceName or prefix throws at assignment; all four must be present in the resource.
     */
    private fun parseServerSettingsFromFile(application: Application, zcProps: Properties): ServerConfig {
        var accountURL: String = zcProps.getProperty("AccountsURL")
        var creatorURL: String = zcProps.getProperty("CreatorURL")
        val serviceName: String = zcProps.getProperty("ServiceName")
        val prefixURL: String = zcProps.getProperty("prefix")
        //Opening local accounts instance if present in the app
        val iamServerUrlResourceId = application.resources.getIdentifier("iam_server_url", "string", application.packageName)
        // getIdentifier returns 0 when the app's package defines no iam_server_url string, so the
        // override below applies only when that resource exists.
        if (iamServerUrlResourceId != 0) {
            val localAccountsURL = application.resources.getString(iamServerUrlResourceId)
            // Any iam_server_url containing the local accounts host checked here replaces both the
            // accounts and Creator URLs read from the file; prefix and service name are kept.
            if (localAccountsURL.contains("accounts.localzoho.com")) {
                creatorURL = "creator.localzoho.com"
                accountURL = "accounts.localzoho.com"
            }
        }
        return ServerConfig(prefixURL, accountURL, creatorURL, serviceName)
    }

    private fun storeIsCustomerPortalAppInPreference(context: Context, isCustomerPortalApp: Boolean) {
        val customerPortalPreferences = context.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE)
        val customerPortalPreferencesEditor = customerPortalPreferences.edit()
        customerPortalPreferencesEditor.putBoolean("ISCUSTOMERPORTAL", isCustomerPortalApp)
        customerPortalPreferencesEditor.apply()
    }

    private fun getInitializationHelperForBuildEnvironment(): ZAppInitializationHelper? {
        return null
    }

    private fun isPresetAppConfigurationSupported() : Boolean {
        return false
    }

    /**
     * serviceName is nullable here, although parseServerSettingsFromFile always passes a non-null
     * String.
     */
    class ServerConfig(val prefix: String, val accountsUrl: String, val creatorUrl: String, val serviceName: String?)

    companion object {
        private const val LOG_TAG = "Basic Init"

        /**
         * Prefix and both domains are always overwritten. serviceName is copied only when it is
         * non-null and non-empty; otherwise ZOHOCreator keeps its earlier value.
         */
        internal fun setServerConfigToZohoCreator(serverConfig: ServerConfig) {
            ZOHOCreator.prefix = serverConfig.prefix
            ZOHOCreator.setDefaultAccountsDomain(serverConfig.accountsUrl)
            ZOHOCreator.setDefaultCreatorDomain(serverConfig.creatorUrl)
            if (!serverConfig.serviceName.isNullOrEmpty()) {
                ZOHOCreator.serviceName = serverConfig.serviceName
            }
        }
    }
}
