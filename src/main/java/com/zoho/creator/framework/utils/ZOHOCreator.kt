package com.zoho.creator.framework.utils

import android.content.Context
import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.api.ServerVersion
import com.zoho.creator.framework.api.filedownload.FileDownloadApiHelper
import com.zoho.creator.framework.api.filedownload.impl.CreatorServerFileDownloadImpl
import com.zoho.creator.framework.api.filedownload.impl.UDServerFileDownloadImpl
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.configuration.app.interfaces.AppConfig
import com.zoho.creator.framework.dagger.AppComponent
import com.zoho.creator.framework.dagger.DaggerAppComponent
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.interfaces.impl.SDKBuildConfigurationImpl
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.repository.datasource.local.implhelper.LocalDataSourceHelper
import com.zoho.creator.framework.server.CreatorServerHelper
import com.zoho.creator.framework.server.impl.ZohoBookingsServerImpl
import com.zoho.creator.framework.server.impl.ZohoCreatorServerImpl
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import java.util.Locale
import java.util.Properties
import java.util.ResourceBundle

// Excerpt: this file shows the first part of the ZOHOCreator object. It holds the
// shared configuration constants, the static state and its accessors, and the
// device, locale, portal and server-version settings.
// Members used here but declared in other parts:
//   fun getProperty(key: String): String?
//   private fun getMappingAPILayerVersionForServerVersion(serverVersion: ServerVersion): APILayerVersion
object ZOHOCreator {

    const val IS_SDK_BUILD = true
    const val PREF__LOGIN = "Login"
    const val PREF__CREATOR_APP_PREF = "CreatorAppPref"
    const val DEFAULT_CREATOR_SERVICE_NAME_FOR_UD_SERVER = "ZohoCreator"
    const val NOTIFICATION_FROM_DATE_FORMAT = "E MMM dd hh:mm:ss z yyyy"
    const val OTHER_SERVICE_UD_SERVER = 1
    const val DEVICE_PHONE = 2
    const val DEVICE_TABLET = 3
    const val IS_INTEGRATION_SEARCH_ENABLED = true
    const val SUCCESS_RESPONSE = 3000
    const val ARRAY_RESPONSE = 3001
    const val OBJECT_RESPONSE = 3002
    /**
     * This has the same value as ARRAY_RESPONSE (3001), so a code of 3001 by itself cannot tell
     * the two apart.
     */
    const val CRITERITA_ERROR = 3001
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, which is 5 MiB.
     */
    const val IMAGE_SIZE_LIMIT = 5 * 1024 * 1024
    const val NEW_CHOICE_LIMIT_700 = 700

    private const val PREF_KEY__LOGIN__PUSH_NOTIFICATION_VERSION = "pushNotificationVersion"
    private const val PREF_KEY__LOGIN__NOTIFICATION_REGISTERED = "notificationReg"
    private const val PREF_KEY__CREATOR_APP_PREF__INSTALL_ID_FOR_NOTIFICATION = "insId"
    private const val PREF_KEY__LOGIN__DEVICE_ID = "RegistrationID"
    private const val PREF_KEY__LOGIN__DEV_ENABLE_NEW_THEME = "Dev_EnableNewTheme"
    private const val PREF_KEY__LOGIN__DEV_ENABLE_COMPONENT_ICON_ONLY_FLOW_IN_NEW_THEME = "Dev_EnableComponentIconOnlyFlowInNewTheme"
    private const val PREF_KEY__LOGIN__ADD_FEATURE_TESTING_HEADERS = "AddFeatureTestingHeaders"
    private const val PREF_KEY__LOGIN__NOTIFICATION_DEBUG_BUILD_APP_ID = "NotificationDebugBuildAppId"

    private const val TAG = "ZOHO Creator"

    /**
     * Kept private so callers read it only through getChoiceLimit().
     */
    private val CHOICE_LIMIT = 200
    val CRM_CHOICE_LIMIT = 50
    val STATIC_PICKLIST_LOADMORE_CHOICES_LIMIT = 300

    /**
     * Returns 200, the limit for choices in a single request. CRM lookups use CRM_CHOICE_LIMIT,
     * which is 50.
     */
    fun getChoiceLimit(): Int = CHOICE_LIMIT

    var isDeviceTypeSet: Boolean = false
    var isUISDK: Boolean = false

    var mobileInterface: MobileInterface? = null
    internal var applicationContext: Context? = null
    internal var applicationPackageName: String? = null

    internal val daggerAppComponent: AppComponent = DaggerAppComponent.create()

    internal var isCodeSignedApp: String? = null
        private set

    var isAppMemoryNotCleared: Boolean = false
        private set

    fun setIsAppMemoryNotCleared(value: Boolean) {
        isAppMemoryNotCleared = value
    }

    /**
     * This is the inverse of isAppMemoryNotCleared, so it is true until
     * setIsAppMemoryNotCleared(true) is called.
     */
    fun isAppStaticObjectsCleared(): Boolean = !isAppMemoryNotCleared

    @JvmStatic
    var prefix = "https"

    // Switching the service also swaps the server helper used for requests.
    var isBookingsService: Boolean = false
        set(value) {
            field = value
            // The helper is replaced every time the flag is assigned, even if the value is
            // unchanged. Any reference to the old helper held elsewhere stays on the old service.
            creatorServerHelper = if (value) ZohoBookingsServerImpl() else ZohoCreatorServerImpl()
        }

    internal var creatorServiceNameInUrl = "creator"

    internal val crmServiceNameInUrl = "crm"

    internal val contactsServiceNameInUrl = "contacts"

    internal val creatorExportServiceNameInUrl = "creatorexport"

    internal val accountsServiceNameInUrl = "accounts"

    internal val mapsAPIServiceNameInUrl = "mapsapi"

    internal val previewEngineServiceNameInUrl = "previewengine"

    internal val downloadServiceNameInUrl = "download"

    private var defaultCreatorDomain = "creator.zoho.com"

    private var defaultAccountsDomain = "accounts.zoho.com"

    internal var contactsURL = "contacts.zoho.com"
        private set

    internal var crmURL = "crm.zoho.com"
        private set

    internal val creatorExportURL = "creatorexport.zoho.com"

    internal val mapsAPIURL = "mapsapi.zoho.com"

    internal var previewEngineUrl = "previewengine.zoho.com"
    internal var downloadServerUrl = "download.zoho.com"


    var serviceName = "ZohoCreator"

    internal var creatorServiceNameForUDServer = "ZohoCreator"

    private val service = "Creator"
    var scope = "creatorapi"

    private val otherSupportedServices: MutableList<String> = mutableListOf("creatorexport", "contacts", "download")

    private val portalOtherSupportedServices: MutableList<String> = mutableListOf("contacts")

    /**
     * Starts as the Creator implementation, which matches isBookingsService defaulting to false.
     * The isBookingsService setter is the only place that reassigns it.
     */
    private var creatorServerHelper: CreatorServerHelper = ZohoCreatorServerImpl()

    /**
     * The choice is made again on every read, so a change to buildConfiguration takes effect on
     * the next download without caching.
     */
    internal val fileDownloadApiHelper: FileDownloadApiHelper get() {
        return if (buildConfiguration.fileDownloadServerSupported) {
            UDServerFileDownloadImpl.SINGLETON
        } else {
            CreatorServerFileDownloadImpl.SINGLETON
        }
    }

    var configuredApplication: ZCApplication? = null
        private set

    var supportEmailId: String? = "helpdesk@sample-service.example"

    private var zcoAuthHelper: ZCOauthHelper? = null

    fun getZCOAuthHelper(): ZCOauthHelper? {
        return zcoAuthHelper
    }

    fun setOAuthHelper(value: ZCOauthHelper?) {
        zcoAuthHelper = value
    }

    var recordDBHelper: ZCRecordsDBHelper? = null
        private set

    fun setRecordsDBHelper(value: ZCRecordsDBHelper?) {
        recordDBHelper = value
    }

    var buildConfiguration: BuildConfiguration = SDKBuildConfigurationImpl()
        private set

    var userAgentString = "ZCAndroidSDK/"
        private set

    var zcDeviceInfo = ""

    var deviceType = DEVICE_PHONE
        private set

    /**
     * Phones are the default, so this is false until deviceType is set to DEVICE_TABLET.
     */
    fun isTabletUser(): Boolean = deviceType == DEVICE_TABLET

    @JvmStatic
    var deviceLocale: Locale = Locale("en")

    private var defaultLocale: Locale = Locale.getDefault()

    fun getFilesDir(): String {
        // Falls back to the root path "/" when the FILES_DIR_PATH property is absent.
        return getProperty("FILES_DIR_PATH") ?: "/"
    }

    var portalDomain = "creator.zoho.com"

    var portalDownMsg = " "

    var messageString = ""

    @JvmStatic
    internal fun isPortalDown(): Boolean {
        // Only portal configurations can be down. Every other AppConfig, and a null one, reports
        // false.
        return if (appConfig is PortalAppConfig) {
            // This is a plain string equality check. portalDownMsg defaults to a single space, so
            // it reports down only when messageString has been set to exactly that text.
            messageString == portalDownMsg
        } else {
            false
        }
    }

    @JvmStatic
    fun getCreatorServerDomain(): String {
        return ZCURL.getCreatorServerURLWithoutPrefix()
    }

    @JvmStatic
    fun getCreatorExportServerDomain(): String {
        return ZCURL.getCreatorExportServerURLWithoutPrefix()
    }

    @JvmStatic
    fun getAccountsServerDomain(): String {
        return ZCURL.getAccountsServerURLWithoutPrefix()
    }

    @JvmStatic
    fun getCreatorUpgradeURL(): String {
        return ZCURL.getURLString(ZCURL.getCreatorUpgradeUrl())
    }

    private var currentForm: ZCForm? = null
    fun getCurrentForm(): ZCForm? {
        return currentForm
    }

    fun setCurrentForm(curForm: ZCForm?) {
        currentForm = curForm
    }

    private var currentView: ZCReport? = null
    fun getCurrentView(): ZCReport? {
        return currentView
    }

    fun setCurrentView(curReport: ZCReport?) {
        currentView = curReport
    }

    private var appConfig: AppConfig? = null
    fun getAppConfig(): AppConfig? {
        return appConfig
    }

    fun setAppConfig(appConfig: AppConfig?) {
        ZOHOCreator.appConfig = appConfig
    }

    private var _internalResourceString: ResourceBundle? = null

    @JvmStatic
    fun getResourceString(): ResourceBundle {
        // This is double-checked lazy init. The outer check avoids taking the lock once the bundle
        // is loaded, and the inner check stops two threads from both loading it. The field is not
        // volatile, so a thread that skips the lock may not see a value written by another thread.
        if (_internalResourceString == null) {
            synchronized(this) {
                if (_internalResourceString == null) {
                    // Uses defaultLocale, captured when the object was initialised, not
                    // deviceLocale. Changing deviceLocale later does not change the bundle that
                    // was loaded.
                    _internalResourceString = ResourceBundle.getBundle("ResourceString", defaultLocale)
                }
            }
        }
        // Safe to force here only because either the block above assigned a value or it was
        // already set. setResourceString accepts only a non-null value.
        return _internalResourceString!!
    }

    @JvmStatic
    fun setResourceString(resourceBundle: ResourceBundle) {
        // Replaces the bundle without taking the lock. The next getResourceString returns this
        // bundle and does not reload.
        _internalResourceString = resourceBundle
    }

    fun getLocalDataSourceHelper(): LocalDataSourceHelper? {
        return recordDBHelper?.localDataSourceImplHelper
    }

    fun isNewPortalDetailsAPIFlow(): Boolean {
        // True when the current apiLayerVersion is at least LATEST.
        return ApiLayerUtil.sinceVersion(APILayerVersion.LATEST)
    }

    /**
     * Starts as a ZCAPI with all six arguments null, not a null reference.
     */
    var lastAccessedZCAPI: ZCAPI? = ZCAPI(null, null, null, null, null, null)
        internal set

    internal var userSelectedLanguageForApplicationHashMap = HashMap<String, String>()

    private val props = Properties()

    var accessedComponents: Boolean? = false

    // Changing the server version also updates the matching API layer version.
    var creatorServerVersion: ServerVersion = ServerVersion.DEFAULT
        /**
         * Only code in this module can set the server version, and every assignment also
         * recalculates apiLayerVersion. Assigning apiLayerVersion directly afterwards breaks that
         * pairing.
         */
        internal set(value) {
            field = value
            apiLayerVersion = getMappingAPILayerVersionForServerVersion(value)
        }

    /**
     * Starts as LATEST and is not derived from the DEFAULT server version until
     * creatorServerVersion is first assigned.
     */
    internal var apiLayerVersion: APILayerVersion = APILayerVersion.LATEST

}
