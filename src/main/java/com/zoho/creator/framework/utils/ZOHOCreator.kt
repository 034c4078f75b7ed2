/*
 * Keeps the SDK's process-wide configuration in one singleton object and offers facade calls that
 * the rest of the app uses instead of reaching the network and repository layers directly. Most
 * remote calls follow one path: ZCURL or ZCURLNew builds a URLPair, NetworkUtil sends it, and
 * JSONParserKt, JSONParserNew or ConnectionParser turns the response text into models.
 * Repository-backed calls instead go through a Dagger component that is built on first use. Shared
 * mutable state drives the branches: appConfig chooses portal or individual-app behaviour for
 * domain checks, notification calls and app lookup, and the domain setters rewrite the derived
 * service URLs. setBuildConfiguration and isUISDK must be set before initialize, which reads both,
 * and push-notification state lives in the Login and CreatorAppPref shared-preference files.
 */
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
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.server.utils.DomainParser
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import kotlin.jvm.JvmStatic
import android.util.Log
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.AppDashboardRepository
import com.zoho.creator.framework.repository.AppInfoRepository
import com.zoho.creator.framework.repository.AppMenuRepository
import com.zoho.creator.framework.repository.ComponentRepository
import com.zoho.creator.framework.repository.FavouriteRepository
import com.zoho.creator.framework.repository.SectionListRepository
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.components.report.ReportOfflineUtilNew
import com.zoho.creator.framework.utils.parser.components.report.model.CreatorReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.NormalReportRecordsParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.utils.parser.components.report.model.RequestQueryState
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.StringReader
import java.io.StringWriter
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.PrintWriter
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.repository.NotificationPreferenceRepository
import com.zoho.creator.framework.repository.NotificationRepository
import android.content.res.Configuration
import android.graphics.Point
import android.view.WindowManager
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.detail.ApprovalNotification
import com.zoho.creator.framework.model.notification.detail.base.AbstractApplicationNotification
import com.zoho.creator.framework.model.notification.detail.base.AbstractComponentNotification
import com.zoho.creator.framework.model.notification.detail.base.AbstractReportNotification
import com.zoho.creator.framework.repository.AIAppCreationRepository
import com.zoho.creator.framework.repository.FontInfoRepository
import com.zoho.creator.framework.repository.WorkSpaceRepository
import com.zoho.creator.framework.repository.ZCAppListRepository
import java.util.HashMap
import kotlin.math.min
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCCondition
import java.net.URL
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.ssl.CustomHostNameVerifier
import java.net.URLConnection
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.HttpsURLConnection
import android.util.Base64
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.notification.ZCPushNotification
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.utils.parser.ConnectionParser
import java.net.URI
import com.zoho.creator.framework.model.connection.ConnectionReference
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizationData
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizations
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.framework.configuration.app.IndividualCreatorAppConfig
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import android.os.Looper
import com.zoho.creator.framework.businessusecase.NewThemeEnforcement
import com.zoho.creator.framework.businessusecase.ZohoOneOnOneAppUtil
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCAppExtendedInfo
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.general.CompactAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Excerpt: this file shows the first part of the ZOHOCreator object. It holds the
// shared configuration constants, the static state and its accessors, and the
// device, locale, portal and server-version settings.
// Members used here but declared in other parts:
//   fun getProperty(key: String): String?
//   private fun getMappingAPILayerVersionForServerVersion(serverVersion: ServerVersion): APILayerVersion
object ZOHOCreator {

    const val IS_SDK_BUILD = true
    /**
     * The two preference file names match the literal strings "Login" and "CreatorAppPref" that
     * the preference methods below pass to getSharedPreferences. Those methods use the literals,
     * not these constants, so changing a constant's value alone does not move where data is read
     * or written.
     */
    const val PREF__LOGIN = "Login"
    const val PREF__CREATOR_APP_PREF = "CreatorAppPref"
    const val DEFAULT_CREATOR_SERVICE_NAME_FOR_UD_SERVER = "ZohoCreator"
    const val NOTIFICATION_FROM_DATE_FORMAT = "E MMM dd hh:mm:ss z yyyy"
    /**
     * Has the same value as the literal 1 that setDefaultCreatorDomain passes to
     * getServiceNameForOtherService when it asks for the service name on the UD server.
     */
    const val OTHER_SERVICE_UD_SERVER = 1
    /**
     * initialize and isTablet write and compare the literals 2 and 3, which equal DEVICE_PHONE and
     * DEVICE_TABLET. A new value for either constant would have to be made in those places too.
     */
    const val DEVICE_PHONE = 2
    const val DEVICE_TABLET = 3
    const val IS_INTEGRATION_SEARCH_ENABLED = true
    /**
     * checkAuditForPrint compares the response "code" field with a literal 3000, which is the
     * value of SUCCESS_RESPONSE. CRITERITA_ERROR carries the same number as ARRAY_RESPONSE, so a
     * code of 3001 alone cannot tell which of the two is meant.
     */
    const val SUCCESS_RESPONSE = 3000
    const val ARRAY_RESPONSE = 3001
    const val OBJECT_RESPONSE = 3002
    const val CRITERITA_ERROR = 3001
    /**
     * 5 * 1024 * 1024 evaluates to 5,242,880 bytes.
     */
    const val IMAGE_SIZE_LIMIT = 5 * 1024 * 1024
    const val NEW_CHOICE_LIMIT_700 = 700

    /**
     * These keys hold the same text as the literal keys that the preference readers and writers
     * below use ("pushNotificationVersion", "notificationReg", "insId", "RegistrationID" and the
     * developer flags). Data already stored on devices sits under those exact strings, so any
     * rename must keep both in step.
     */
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
     * Only getChoiceLimit exposes this limit, while the CRM and static picklist load-more limits
     * below are public values that callers read directly.
     */
    private val CHOICE_LIMIT = 200
    val CRM_CHOICE_LIMIT = 50
    val STATIC_PICKLIST_LOADMORE_CHOICES_LIMIT = 300

    fun getChoiceLimit(): Int = CHOICE_LIMIT

    /**
     * initialize sets this to true after it measures the device once. Until then, isTablet
     * measures the display again on every call instead of reading deviceType.
     */
    var isDeviceTypeSet: Boolean = false
    /**
     * initialize reads this flag to pick the "/UIDK" or "/CoreDK" user-agent suffix and to decide
     * whether to set ZCFileUtil.userPrivateDirectory. It therefore has to be set before initialize
     * runs.
     */
    var isUISDK: Boolean = false

    /**
     * Host-app callback. The analytics, error-report and feedback forwarders use a safe call and
     * silently do nothing while it is null. getOnPremiseBuildVersion dereferences it with !!, so
     * that flow requires it to be set.
     */
    private var mobileInterface: MobileInterface? = null

    @JvmStatic
    fun getMobileInterface(): MobileInterface? = mobileInterface

    @JvmStatic
    fun setMobileInterface(mobileInterface: MobileInterface?) {
        ZOHOCreator.mobileInterface = mobileInterface
    }
    /**
     * Set by initialize. The developer-flag readers near the end of the object return false while
     * it is still null, even if a flag was saved through another context.
     */
    internal var applicationContext: Context? = null
    internal var applicationPackageName: String? = null

    private lateinit var daggerAppComponent: AppComponent

    internal fun getDaggerAppComponent(): AppComponent {
        // The repositories' component is built on first use, with the default data source modules.
        if (!::daggerAppComponent.isInitialized) {
            daggerAppComponent = DaggerAppComponent.create()
        }
        return daggerAppComponent
    }

    /**
     * Only initialize assigns this, and it assigns "false". isCodeSignedApp() treats both null and
     * "false" as false, so the notification calls do not resolve an application from appConfig in
     * that state.
     */
    internal var isCodeSignedApp: String? = null
        private set


    /**
     * The flag defaults to false, so isAppStaticObjectsCleared reports true, meaning cleared,
     * until setIsAppMemoryNotCleared(true) is called.
     */
    var isAppMemoryNotCleared: Boolean = false

    fun setIsAppMemoryNotCleared(value: Boolean) {
        isAppMemoryNotCleared = value
    }

    fun isAppStaticObjectsCleared(): Boolean = !isAppMemoryNotCleared

    @JvmStatic
    var prefix: String? = null

    // Switching the service also swaps the server helper used for requests.
    var isBookingsService: Boolean = false
        set(value) {
            field = value
            // A fresh helper is built on every assignment, even when the value does not change.
            // Domain parsing in setDefaultCreatorDomain and toggleCreatorDomainForCNServer asks
            // this helper, so the service has to be chosen before the domain is set, or the domain
            // is parsed by the wrong helper.
            creatorServerHelper = if (value) ZohoBookingsServerImpl() else ZohoCreatorServerImpl()
        }

    /**
     * Starts as "creator" and is replaced by the service name of the parsed domain when
     * setDefaultCreatorDomain recognises the domain.
     */
    internal var creatorServiceNameInUrl = "creator"

    internal val crmServiceNameInUrl = "crm"

    internal val contactsServiceNameInUrl = "contacts"

    internal val creatorExportServiceNameInUrl = "creatorexport"

    /**
     * setDefaultAccountsDomain uses this name as a regular-expression pattern to derive
     * contactsURL. toggleCreatorDomainForCNServer also uses it as the first label when it builds
     * the accounts domain for a data centre.
     */
    private var accountsServiceNameInUrl: String = "accounts"

    internal val mapsAPIServiceNameInUrl = "mapsapi"

    internal val previewEngineServiceNameInUrl = "previewengine"

    internal val downloadServiceNameInUrl = "download"

    /**
     * The JvmName overrides give the property accessors different JVM names, so they do not clash
     * with the explicit getDefaultCreatorDomain and setDefaultCreatorDomain functions further
     * down. Assigning the property directly skips the derived-URL updates that
     * setDefaultCreatorDomain performs.
     */
    @get:JvmName("getDefaultCreatorDomainValue")
    @set:JvmName("setDefaultCreatorDomainValue")
    internal var defaultCreatorDomain = "creator.zoho.com"

    /**
     * Changed by initialize, which does not update contactsURL, or by setDefaultAccountsDomain,
     * which recomputes contactsURL from it.
     */
    private var defaultAccountsDomain = "accounts.zoho.com"

    /**
     * Derived from the accounts domain by setDefaultAccountsDomain and read back through
     * contactsDomain.
     */
    internal var contactsURL = "contacts.zoho.com"

    /**
     * setDefaultCreatorDomain rewrites this field, previewEngineUrl and downloadServerUrl together
     * as "<service>.<baseDomainWithDC>" whenever it gets domain info. Otherwise they keep their
     * previous values.
     */
    internal var crmURL = "crm.zoho.com"

    internal val creatorExportURL = "creatorexport.zoho.com"

    internal val mapsAPIURL = "mapsapi.zoho.com"

    internal var previewEngineUrl = "previewengine.zoho.com"
    internal var downloadServerUrl = "download.zoho.com"


    var serviceName = "ZohoCreator"

    /**
     * Filled by setDefaultCreatorDomain from the server helper, which falls back to "ZohoCreator"
     * when the helper returns null.
     */
    internal var creatorServiceNameForUDServer = "ZohoCreator"

    private val service = "Creator"
    var scope: String? = null

    /**
     * Sub-domain labels that isSameAuthorizedDomain accepts on the same base domain when the app
     * is not a portal. Portal configurations use the shorter list below, which holds only the
     * contacts label.
     */
    private val otherSupportedServices: MutableList<String> = mutableListOf("creatorexport", "contacts", "download")

    private val portalOtherSupportedServices: MutableList<String> = mutableListOf("contacts")

    /**
     * Helper for domain questions. It starts as the creator implementation and only the
     * isBookingsService setter replaces it.
     */
    private var creatorServerHelper: CreatorServerHelper = ZohoCreatorServerImpl()

    /**
     * Chosen again on every read from the current buildConfiguration, so it follows the latest
     * setBuildConfiguration call. Reading it before any configuration has been set throws
     * UninitializedPropertyAccessException, because buildConfiguration is lateinit.
     */
    internal val fileDownloadApiHelper: FileDownloadApiHelper get() {
        return if (buildConfiguration.fileDownloadServerSupported) {
            UDServerFileDownloadImpl.SINGLETON
        } else {
            CreatorServerFileDownloadImpl.SINGLETON
        }
    }

    /**
     * initialize sets this when the raw app-info resource names both an owner and a link name. The
     * link name is also passed as the display name.
     */
    var configuredApplication: ZCApplication? = null

    var supportEmailId: String? = "helpdesk@sample-service.example"

    private var zcoAuthHelper: ZCOauthHelper? = null

    fun getZCOAuthHelper(): ZCOauthHelper? {
        return zcoAuthHelper
    }

    fun setOAuthHelper(value: ZCOauthHelper?) {
        zcoAuthHelper = value
    }

    /**
     * The getter is renamed on the JVM so that it can sit beside the explicit getRecordDBHelper
     * function. The generated setter is setRecordDBHelper, while the explicit function is named
     * setRecordsDBHelper, so those two names do not clash.
     */
    @get:JvmName("getRecordDBHelperValue")
    var recordDBHelper: ZCRecordsDBHelper? = null

    fun getRecordDBHelper(): ZCRecordsDBHelper? = recordDBHelper

    fun setRecordsDBHelper(value: ZCRecordsDBHelper?) {
        recordDBHelper = value
    }

    /**
     * Must be assigned through setBuildConfiguration before initialize, fileDownloadApiHelper, the
     * SSL helpers or isFormLogsEnabled are used. Reading a lateinit property that has not been
     * assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var buildConfiguration: BuildConfiguration

    @JvmStatic
    fun getBuildConfiguration(): BuildConfiguration = buildConfiguration

    @JvmStatic
    fun setBuildConfiguration(buildConfiguration: BuildConfiguration) {
        ZOHOCreator.buildConfiguration = buildConfiguration
    }

    /**
     * Retrieves the details of approval from a form using the provided application, form link name, record link ID, and approval ID.
     *
     * @param zcApplication The ZCApplication object representing the application.
     * @param formLinkName The link name of the form.
     * @param recLinkId The link ID of the record.
     * @param approvalId The ID of the approval.
     * @return The ZCRecordApprovalElement object representing the details of the approval.
     * @throws ZCException If the approval details could not be parsed from the response.
     */

    var userAgentString = "ZCAndroidSDK/"
    /**
     * Built at the end of initialize as colon-separated key=value pairs. It stays null if the
     * package lookup in initialize fails, because that step comes earlier.
     */
    internal var zcDeviceInfo:String? = null

    /**
     * Stays DEVICE_PHONE until initialize measures the device. isTabletUser compares only against
     * DEVICE_TABLET, and applyExtendedAppInfoConfig uses that answer to choose between the tablet
     * and phone theme configuration.
     */
    var deviceType = DEVICE_PHONE
    fun isTabletUser(): Boolean = deviceType == DEVICE_TABLET

    /**
     * The getter is renamed on the JVM so that it does not clash with the explicit getDeviceLocale
     * function below.
     */
    @get:JvmName("getDeviceLocaleValue")
    var deviceLocale: Locale = Locale("en")

    @JvmStatic
    fun getDeviceLocale(): Locale = deviceLocale

    /**
     * Captured once when the object loads and used as the locale for the ResourceString bundle.
     * setResourceStringBundle refreshes it from Locale.getDefault() after the system locale
     * changes.
     */
    private var defaultLocale: Locale = Locale.getDefault()

    /**
     * FILES_DIR_PATH is stored by initialize. Before that this returns "/", because the Properties
     * lookup is null-safe here, unlike getProperty below.
     */
    fun getFilesDir(): String {
        return props.getProperty("FILES_DIR_PATH") ?: "/"
    }

    var portalDomain = "creator.zoho.com"
    /**
     * isPortalDown reports true only for a portal config whose messageString equals this text
     * exactly. The defaults " " and "" never match, so nothing is reported as down until
     * setCustomerPortalDownMsg and messageString both hold the same text, for example
     * "Maintenance".
     */
    internal var portalDownMsg: String = " "

    var messageString = ""

    @JvmStatic
    internal fun isPortalDown(): Boolean {
        return if (appConfig is PortalAppConfig) {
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
    @get:JvmName("getAppConfigValue")
    @set:JvmName("setAppConfigValue")
    var appConfig: AppConfig? = null
    fun getAppConfig(): AppConfig? {
        return appConfig
    }

    fun setAppConfig(appConfig: AppConfig?) {
        ZOHOCreator.appConfig = appConfig
    }

    /**
     * The backing cache for the string bundle. setResourceString replaces it directly, and
     * setResourceStringBundle clears it so that the next getResourceString loads it again.
     */
    @Volatile
    private var _internalResourceString: ResourceBundle? = null

    @JvmStatic
    @get:JvmName("getResourceStringProperty")
    val resourceString: ResourceBundle
        get() = getResourceString()

    fun getResourceString(): ResourceBundle {
        // This is double-checked lazy init. The outer check avoids taking the lock once the bundle
        // is loaded, and the inner check stops two threads from both loading it. The field is
        // volatile and is read once into a local, so a concurrent reset cannot null the value
        // being returned.
        _internalResourceString?.let { return it }
        synchronized(this) {
            var bundle = _internalResourceString
            if (bundle == null) {
                // ResourceBundle.getBundle throws MissingResourceException when no bundle named
                // ResourceString can be found for the locale or its fallbacks, so a missing
                // resource fails on the first text lookup.
                bundle = ResourceBundle.getBundle("ResourceString", defaultLocale)
                _internalResourceString = bundle
            }
            return bundle
        }
    }

    @JvmStatic
    fun setResourceString(resourceBundle: ResourceBundle) {
        // Sets the bundle without changing defaultLocale. The given bundle stays in use until
        // setResourceStringBundle clears the cache.
        _internalResourceString = resourceBundle
    }

    fun getLocalDataSourceHelper(): LocalDataSourceHelper? {
        // Returns null when no records DB helper has been registered through setRecordsDBHelper.
        return recordDBHelper?.getLocalDataSourceImplHelper()
    }

    fun isNewPortalDetailsAPIFlow(): Boolean {
        return ApiLayerUtil.sinceVersion(APILayerVersion.LATEST)
    }

    /**
     * Starts as a ZCAPI built from six nulls, not as null. The setter is internal and renamed on
     * the JVM so that the internal setLastAccessedZCAPI function can coexist with it.
     */
    @set:JvmName("setLastAccessedZCAPIValue")
    var lastAccessedZCAPI: ZCAPI? = ZCAPI(null, null, null, null, null, null)
        internal set

    internal fun setLastAccessedZCAPI(zcApi: ZCAPI?) {
        lastAccessedZCAPI = zcApi
    }

    /**
     * Holds the chosen language per application under the key appLinkName + "_" + appOwner. The
     * getter is renamed on the JVM for the same accessor-clash reason as the other fields here.
     */
    @get:JvmName("getUserSelectedLanguageForApplicationHashMapValue")
    internal var userSelectedLanguageForApplicationHashMap = HashMap<String, String>()

    internal fun getUserSelectedLanguageForApplicationHashMap(): HashMap<String, String> = userSelectedLanguageForApplicationHashMap

    private val props = Properties()

    var accessedComponents: Boolean? = false

    // Changing the server version also updates the matching API layer version.
    var creatorServerVersion: ServerVersion = ServerVersion.DEFAULT
        internal set(value) {
            field = value
            // mappingAPILayerVersion translates the server version, so setting V2_3_2, for
            // example, leaves apiLayerVersion at V2_3_0. Assigning DEFAULT brings it back to
            // LATEST.
            apiLayerVersion = getMappingAPILayerVersionForServerVersion(value)
        }

    /**
     * The default LATEST matches the mapping for the default server version, so the two fields
     * agree before any version has been fetched.
     */
    @get:JvmName("getApiLayerVersionValue")
    internal var apiLayerVersion: APILayerVersion = APILayerVersion.LATEST

    internal fun getApiLayerVersion(): APILayerVersion = apiLayerVersion


    /**
     * Computed again on each read, so it follows the current API layer version rather than the one
     * in force at startup.
     */
    val isNotificationListingFeatureSupported : Boolean
        get() = ApiLayerUtil.sinceVersion(APILayerVersion.V2_2_0)

    /**
     * Upper-cases only the first character. For example, "acme" becomes "Acme", "Acme" is returned
     * unchanged, and null or "" gives "".
     */
    private fun capitalize(movedeviceName: String?): String {
        if (movedeviceName.isNullOrEmpty()) {
            return ""
        }
        val first = movedeviceName!![0]
        if (Character.isUpperCase(first)) {
            return movedeviceName
        }
        return Character.toUpperCase(first).toString() + movedeviceName.substring(1)
    }

    /**
     * Call once with any context after setBuildConfiguration and after isUISDK has been set. It
     * stores the application context and files path, works out the device name and type, builds
     * the user agent, applies overrides from a raw properties resource, and finally writes
     * zcDeviceInfo. A missing package aborts every step after the files path.
     */
    @JvmStatic
    fun initialize(context: Context) {
        try {
            applicationContext = context.applicationContext
            applicationPackageName = context.packageName
            ZOHOCreator.setProperty("FILES_DIR_PATH", context.filesDir.path)
            // getPackageInfo throws NameNotFoundException for an unknown package. The catch at the
            // end swallows it, leaving deviceType, userAgentString, the resource overrides and
            // zcDeviceInfo unchanged.
            val packageInstance = context.packageManager.getPackageInfo(context.packageName, 0)

            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL

            var deviceName:String
            // Avoids naming the maker twice. For example, maker "acme" with model "X1" gives "Acme
            // X1", while model "acme X1" gives "Acme X1" without repeating the maker.
            if (model.startsWith(manufacturer)) {
                deviceName = capitalize(model)
            } else {
                deviceName = capitalize(manufacturer) + " " + model
            }

            // On a second call isDeviceTypeSet is already true, so isTablet returns the earlier
            // result instead of measuring again.
            val tablet = isTablet(context)
            // 3 = tablet, 2 = phone
            deviceType = if (tablet) 3 else 2
            isDeviceTypeSet = true

            var userAgentDeviceName = deviceName
            if (tablet) {
                userAgentDeviceName += " Tablet"
            }

            isCodeSignedApp = "false"

            // Reads the lateinit buildConfiguration. For example, prefix "P", release "14" and
            // device "Acme X1" on a tablet core SDK give "P/1.6.3(Linux; Android 14;Acme X1
            // Tablet)/CoreDK".
            userAgentString = "${buildConfiguration.userAgentPrefix}/1.6.3(Linux; Android ${Build.VERSION.RELEASE};$userAgentDeviceName)"
            userAgentString += if (isUISDK) "/UIDK" else "/CoreDK"

            // getIdentifier returns 0 when a resource is missing, so the zcapp_info resource is
            // preferred, creator_app_info is the fallback, and the whole override block is skipped
            // when neither exists.
            var resourceId = context.resources.getIdentifier("zcapp_info", "raw", context.packageName)
            if (resourceId == 0) {
                resourceId = context.resources.getIdentifier("creator_app_info", "raw", context.packageName)
            }
            if (resourceId != 0) {
                val openRawResource: InputStream = context.resources.openRawResource(resourceId)

                val properties = Properties()
                // A load error leaves the Properties empty or partial. Missing keys then read as
                // null and the guards below leave the defaults alone.
                try {
                    openRawResource.use { properties.load(it) }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                val appOwnerName = properties.getProperty("AppOwnerName",null)
                val appLinkName = properties.getProperty("AppLinkName",null)
                val accountsDomain = properties.getProperty("AccountsDomain",null)
                val creatorDomain = properties.getProperty("CreatorDomain",null)
                val portalUrl = properties.getProperty("PortalURL",null)

                // The two domains are replaced only as a pair, and only when both are non-empty.
                // The fields are written directly, so contactsURL, crmURL and the other derived
                // URLs are not recomputed here.
                if(accountsDomain != null && creatorDomain != null && accountsDomain.isNotEmpty() && creatorDomain.isNotEmpty()) {
                    defaultAccountsDomain = accountsDomain
                    defaultCreatorDomain = creatorDomain
                }

                if (appOwnerName != null && appLinkName != null && appOwnerName.isNotEmpty() && appLinkName.isNotEmpty()) {
                    configuredApplication = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
                }

                // The portal id comes from a string resource. A value that is not a number, or a
                // missing PortalURL, owner or link name behind the !! operators, throws. The catch
                // prints that error and leaves the portal config unbuilt.
                val portalId = context.resources.getIdentifier("c_portal", "string", context.packageName)
                if (portalId != 0) {
                    try {
                        val portalIdString = context.resources.getString(portalId)
                        val portalIdLong = java.lang.Long.parseLong(portalIdString)

                        ZCConfigBuilder.getZCConfigBuilder().setPortalDetails(
                                portalIdLong, portalUrl!!, appOwnerName!!, appLinkName!!
                        ).build()
                    } catch (e:Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Example result: "os=2:osversion=14:devicename=Acme
            // X1:devicetype=3:appversion=1.0:codesignedapp=false", with the values taken from the
            // build, the package and the fields set above.
            zcDeviceInfo = "os=2:osversion=${Build.VERSION.RELEASE}:devicename=$deviceName:devicetype=$deviceType:appversion=${packageInstance.versionName}:codesignedapp=$isCodeSignedApp"

            // Only the core SDK sets the private directory here, which depends on isUISDK having
            // been set before this call.
            if (!isUISDK) ZCFileUtil.userPrivateDirectory = context.filesDir
        } catch (exception: PackageManager.NameNotFoundException) {
            exception.printStackTrace()
        }
    }

    @JvmStatic
    fun getSelectedLanguageForApplication(appLinkName: String, appOwner: String): String? {
        // For example, app "sales" owned by "owner1" is stored and read under the key
        // "sales_owner1".
        return userSelectedLanguageForApplicationHashMap[appLinkName + "_" + appOwner]
    }

    @JvmStatic
    fun setSelectedLanguageForApplication(appLinkName: String, appOwner: String, language: String) {
        userSelectedLanguageForApplicationHashMap[appLinkName + "_" + appOwner] = language
    }

    @JvmStatic
    fun setResourceStringBundle() {
        // Call after the system locale changes. The cached bundle is dropped, and the next
        // getResourceString loads ResourceString for the new default locale.
        defaultLocale = Locale.getDefault()
        _internalResourceString = null
    }

    @JvmStatic
    fun getUserProfileImageURL(): String {
        return ZCURL.getURLString(ZCURL.URLForPersonalPhoto)
    }

    fun getUserProfileImageURL(zuid: Long): String {
        return ZCURL.getURLString(ZCURL.getURLForProfileImage(zuid.toString()))
    }

    /**
     * Builds the old-style download URL through ZCURL and returns it as plain text.
     */
    @Deprecated("Old Method")
    @JvmStatic
    fun getFileDownloadURL(
        filepath: String, appOwner: String, appLinkName: String, viewLinkName: String,
        isImage: Boolean, fieldLinkName: String?, imageResolutionSize: String?,
        viewIDOfRelatedDataBlock: String?
    ): String {
        return ZCURL.getURLString(ZCURL.getFileDownloadURL(
            filepath, appOwner, appLinkName, viewLinkName, isImage,
            fieldLinkName, imageResolutionSize, viewIDOfRelatedDataBlock
        ))
    }

    @JvmStatic
    @JvmOverloads
    fun getFileDownloadURLPair(
        filepath: String, appOwner: String, appLinkName: String, viewLinkName: String,
        isImage: Boolean, fieldLinkName: String, imageResolutionSize: String?,
        viewIDOfRelatedDataBlock: String?,
        baseRecordId: String, zcApp: ZCApplication? = null, relatedRecordID: String? = null
    ): URLPair {
        // @JvmOverloads lets Java callers leave out zcApp and relatedRecordID. The helper takes
        // relatedRecordID before zcApp, and the !! turns a null from the helper into a
        // NullPointerException.
        return fileDownloadApiHelper.getFileDownloadURLPair(
                filepath, appOwner, appLinkName, viewLinkName, isImage,
                fieldLinkName, imageResolutionSize, viewIDOfRelatedDataBlock, baseRecordId, relatedRecordID, zcApp
        )!!
    }

    internal fun getTempFileDownloadUrl(
        filepath: String, appOwner: String, appLinkName: String, viewLinkName: String,
        isImage: Boolean, fieldLinkName:String?, imageResolutionSize:String?,
        viewIDOfRelatedDataBlock: String?,
        recLinkID: String
    ): String {
        // The record-scoped V2 URL is used only when a real record id (not "-1") and a non-blank
        // field link name are both known. Otherwise the temporary-file V2 URL is built from the
        // file path alone.
        if (recLinkID != "-1" && !fieldLinkName.isNullOrBlank()) {
            return ZCURL.getURLString(ZCURLNew.getFileDownloadURLV2(
                    appOwner, appLinkName, viewLinkName, recLinkID, fieldLinkName, filepath, imageResolutionSize,
                    null, viewIDOfRelatedDataBlock, null, null
            ))
        }
        return ZCURL.getURLString(ReportAPI.V2.getTempFileDownloadV2URL(filepath, appOwner, appLinkName, viewLinkName, isImage, fieldLinkName, imageResolutionSize, viewIDOfRelatedDataBlock))
    }

    fun getFileDownloadUrlUsingFilePath(filepath: String): String {
        // For example, file path "a/b.png" becomes the server URL followed by
        // "?filepath=/a/b.png", and JSONParserKt then derives the download URL from that.
        return JSONParserKt.getUrlFromUrlWithFilePathOnly(Uri.parse(ZCURL.getCreatorServerURL() + "?filepath=/" + filepath))
    }

    fun getBaseReportFromCurrentField(field: ZCColumn): ZOHOCreatorReportUtil.BaseReportPair {
        // Throws NullPointerException when the column has no base view, so it only suits
        // lookup-backed columns.
        val baseView = field.baseView!!

        return getBaseReportFromCurrentReport(baseView)
    }

    /**
     * Walks up the chain of lookup fields until it reaches a report with no base lookup. The
     * result pairs that top report with the record id of the last lookup crossed. For example,
     * report R, whose lookup has record id "42" and base view B, and B with no lookup, give (B,
     * "42"). A last id of "-1", or no hop at all, gives a null record id. The chain must end,
     * because no cycle check is made.
     */
    fun getBaseReportFromCurrentReport(report: ZCReport): ZOHOCreatorReportUtil.BaseReportPair {
        var currentReport = report
        var recordID:String? = null
        var parentRecordID:String? = null

        while (true) {
            var relReport = currentReport.baseLookupField

            // A related report without its own lookup moves one step up to its base report
            if (relReport == null && currentReport is ZCRelatedReport) {
                // A related report needs both its parent record id and its base report here.
                // Either being null throws NullPointerException.
                parentRecordID = currentReport.parentRecordId!!
                currentReport = currentReport.baseReport!!
                relReport = currentReport.baseLookupField
            }

            if (relReport == null) {
                break
            }

            // Overwritten on every hop, so only the id from the outermost lookup reaches the
            // result.
            parentRecordID = relReport.baseLookupRecID

            currentReport = relReport.baseView!!
        }

        if (parentRecordID != "-1") {
            recordID = parentRecordID
        }

        return ZOHOCreatorReportUtil.BaseReportPair(currentReport, recordID)
    }

    @Throws(UnsupportedEncodingException::class)
    fun getFileDownloadURLV2(
        currentReport: ZCReport, currentRecordId: String, dataBlock: ZCDatablock?,
        field: ZCColumn, filePath: String, size: String?
    ): String {
        // Encodes the pair produced by getFileDownloadURLPairV2 into one URL string and may throw
        // UnsupportedEncodingException from that encoding.
        return ZCURL.getEncodedURLString(getFileDownloadURLPairV2(currentReport, currentRecordId, dataBlock, field, filePath, size))
    }

    fun  getFileDownloadURLPairV2(
        currentReport: ZCReport, currentRecordId: String, dataBlock: ZCDatablock?,
        field: ZCColumn, filePath: String, size: String?
    ): URLPair {
        // Convenience overload that passes a null field name and a null related record id.
        return getFileDownloadURLPairV2(currentReport, currentRecordId, dataBlock, field, null, filePath, size, null)
    }

    fun getFileDownloadURLPairV2(
        currentReport: ZCReport, currentRecordId: String, dataBlock: ZCDatablock?,
        field: ZCColumn, fieldName: String?, filePath: String, size: String?,
        relatedRecordID: String?
    ): URLPair {
        // The active download helper, chosen from the build configuration, builds the pair. A null
        // result becomes a NullPointerException.
        return fileDownloadApiHelper.getFileDownloadURLPairV2(
                currentReport, currentRecordId, dataBlock, field, fieldName, filePath, size, relatedRecordID)!!
    }

    @JvmStatic
    fun getProperty(key: String): String {
        // Properties.getProperty returns null for a key that is not set, and assigning that Java
        // result to the non-null String return type throws NullPointerException. getFilesDir reads
        // props directly so that it can fall back to a default instead.
        return props.getProperty(key)
    }

    @JvmStatic
    fun setProperty(key: String, value: String?) {
        // Properties is a Hashtable, so passing a null value throws NullPointerException instead
        // of removing the key.
        props.setProperty(key, value)
    }

    fun getDefaultAccountsDomain(): String? {
        return defaultAccountsDomain
    }

    fun setDefaultAccountsDomain(defaultAccountsDomain: String) {
        ZOHOCreator.defaultAccountsDomain = defaultAccountsDomain
        // The accounts label is treated as a regular expression and only its first match is
        // replaced. For example, "accounts.example.in" gives "contacts.example.in", while a domain
        // without that label is copied into contactsURL unchanged.
        contactsURL = defaultAccountsDomain.replaceFirst(Regex(accountsServiceNameInUrl), contactsServiceNameInUrl)
    }

    @Deprecated("")
    internal fun getDefaultCreatorDomain(): String? {
        return defaultCreatorDomain
    }

    /**
     * Stores the domain, then tries to work out its service name and base domain with data centre.
     * The server helper is asked first. If it does not recognise the domain, a generic parse is
     * kept only for the one base domain compared below. When no info survives, only
     * defaultCreatorDomain changes and the derived URLs keep their old values.
     */
    fun setDefaultCreatorDomain(defaultCreatorDomain: String) {
        ZOHOCreator.defaultCreatorDomain = defaultCreatorDomain

        var domainInfo = creatorServerHelper.getDomainInfoFromDomainIfSupported(defaultCreatorDomain)

        if (domainInfo == null) {
            domainInfo = DomainParser.parseDomain(defaultCreatorDomain)

            if (domainInfo?.baseDomainWithDC != "dc1.corp.example") {
                domainInfo = null
            }
        }

        if (domainInfo != null) {
            creatorServiceNameInUrl = domainInfo.serviceName
            // For example, a baseDomainWithDC of "example.in" sets crmURL to "crm.example.in", and
            // the preview-engine and download hosts follow the same pattern.
            crmURL = crmServiceNameInUrl + "." + domainInfo.baseDomainWithDC
            previewEngineUrl = previewEngineServiceNameInUrl + "." + domainInfo.baseDomainWithDC
            downloadServerUrl = downloadServiceNameInUrl + "." + domainInfo.baseDomainWithDC
            creatorServiceNameForUDServer = creatorServerHelper.getServiceNameForOtherService(defaultCreatorDomain, 1) ?: "ZohoCreator" //NO I18N
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getSelectedApplicationDetails(
        zcApp: ZCApplication?,
        isNetworkAvailable: Boolean
    ): AppDashboardModel? {
        // When offline, the dashboard and app info are read from the cache. When online, both are
        // fetched fresh.
        return getSectionListRevamped(zcApp, isNetworkAvailable, fetchFromCache = !isNetworkAvailable)
    }

    @JvmOverloads
    fun getQueryStringParams(queryString: String?, decodeValue: Boolean = true): MutableList<BasicNameValuePair> {
        val params = mutableListOf<BasicNameValuePair>()

        if (queryString == null) {
            return params
        }

        // Trailing empty segments are dropped before parsing
        val pairs = queryString.split(Regex("&"))
        val tokens = pairs.dropLastWhile { it.isEmpty() }.toTypedArray()

        for (token in tokens) {
            var name = token
            var value = ""

            val pos = token.indexOf("=")
            if (pos >= 0) {
                name = token.substring(0, pos)
                value = token.substring(pos + 1)
            }

            if (decodeValue) {
                value = decodeValue(value)
            }

            params.add(BasicNameValuePair(name, value))
        }

        return params
    }

    /**
     * Decodes with UTF-8 URL rules, so "+" and "%20" both become a space. Null gives "". A
     * malformed escape such as "%zz" makes URLDecoder throw IllegalArgumentException, and the raw
     * input is then returned unchanged.
     */
    internal fun decodeValue(value: String?): String {
        var decodedValue = value ?: return ""

        try {
            decodedValue = URLDecoder.decode(value, "UTF-8") //NO I18N

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        return decodedValue
    }

    fun getOfflineTableName(zcForm: ZCForm): String {
        // For example, app "inv", owner "own" and form "orders" give the table name
        // "inv_own_orders".
        return zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName
    }

    //Metadata Operations
    fun getFormOfflinedRecords(zcForm: ZCForm, isFailedEntries: Boolean): ZCListReport {
        return ReportOfflineUtilNew.getFormOfflinedRecords(zcForm, isFailedEntries)
    }

    fun getFormOfflinedRecordsOnly(zcForm: ZCForm, isFailedEntries: Boolean): ReportDataParsedModel {
        val zcListReport: ZCListReport = getFormOfflinedRecords(zcForm, isFailedEntries)
        // Wraps the offline records in the same parsed-model shape used for server data, with the
        // fifth argument fixed to false. The as? cast passes null when the grouped link names are
        // not a MutableList.
        val reportRecordsParsedModel = NormalReportRecordsParsedModel(
            zcListReport.getGroups(),
            zcListReport.records,
            zcListReport.isGrouped, false,
            zcListReport.groupedListLinkNames as? MutableList<String>,
            zcListReport.isLastReached, zcListReport.nextRecordSetCursor
        )
        val reportDataParsedModel = CreatorReportDataParsedModel(
            null,
            reportRecordsParsedModel,
            RequestQueryState(null)
        )
        return reportDataParsedModel
    }

    //Auth Operations
    @Throws(ZCException::class, InterruptedException::class)
    fun login(
        authToken: String, isNetworkAvailable: Boolean, dclPfx: String?,
        dclbd: String?, isPfx: String?
    ): ZOHOUser {
        // The user object is required here: a null from getUserObject becomes a
        // NullPointerException.
        return ZOHOUser.getUserObject(authToken, isNetworkAvailable, dclPfx, dclbd, isPfx)!!
    }
    val currentUser: ZOHOUser?
        get() = ZOHOUser.currentUser

    @JvmStatic
    @Throws(ZCException::class)
    fun getZohoUser(isNetworkAvailable: Boolean): ZOHOUser {
        return ZOHOUser.getUserObject(isNetworkAvailable)!!
    }

    /**
     * A ZCException while loading the user ends the logout early without touching anything.
     * Otherwise a failed token-deletion request is only logged, and the local logout on the user
     * object still runs.
     */
    suspend fun logout(isNetworkAvailable: Boolean) {
        var zohoUser: ZOHOUser? = null
        try {
            zohoUser = getZohoUser(isNetworkAvailable)
        } catch (e: ZCException) {
            e.printStackTrace()
        }
        if (zohoUser == null) {
            return
        }
        // Requires the loaded user to hold an auth token. A null token throws
        // NullPointerException.
        val nvPair = ZCURL.deleteAuthToken(zohoUser.authToken!!)
        try {
            NetworkUtil.postURL(nvPair.url, nvPair.nvPair)
        } catch (e: ZCException) {
            e.printStackTrace()
        }
        zohoUser.logout()
    }

    fun getAppMenuRepository(): AppMenuRepository {
        // Each repository getter below resolves from the shared Dagger component, creating that
        // component on first use.
        return getDaggerAppComponent().getAppMenuRepository()
    }

    fun getOldSectionListRepository(): SectionListRepository {
        return getDaggerAppComponent().getSectionListRepository()
    }
    fun getAppInfoRepository(): AppInfoRepository {
        return getDaggerAppComponent().getAppInfoRepository()
    }

    fun getAppDashboardRepository(): AppDashboardRepository {
        return getDaggerAppComponent().getAppDashboardRepository()
    }

    fun getSectionListRepository(): AppMenuRepository {
        // Returns the same AppMenuRepository type as getAppMenuRepository. The older section-list
        // repository is reached through getOldSectionListRepository.
        return getDaggerAppComponent().getAppMenuRepository()
    }

    fun getComponentRepository(): ComponentRepository {
        return getDaggerAppComponent().getComponentRepository()
    }

    fun getAppFavoriteRepository(): FavouriteRepository {
        return getDaggerAppComponent().getFavoriteRepository()
    }

    suspend fun getApplicationDashboard(
        zcApp: ZCApplication?,
        isNetworkAvailable: Boolean,
        fetchFromCache: Boolean,
        fetchAppInfoFromCache: Boolean
    ): AppDashboardModel {
        // Overload for callers without a space, which passes a null space id.
        return getApplicationDashboard(
            zcApp,
            null,
            isNetworkAvailable,
            fetchFromCache,
            fetchAppInfoFromCache
        )
    }

    suspend fun getApplicationDashboard(
        zcApp: ZCApplication?,
        spaceId: String?,
        isNetworkAvailable: Boolean,
        fetchFromCache: Boolean,
        fetchAppInfoFromCache: Boolean
    ): AppDashboardModel {
        // zcApp must not be null. A null dashboard from the repository becomes a ZCException with
        // code 2 and the detail "Section List is empty".
        val appDashboardRepository = getDaggerAppComponent().getAppDashboardRepository()
        return appDashboardRepository.getApplicationDashboard(
            zcApp!!,
            spaceId,
            isNetworkAvailable,
            fetchFromCache,
            fetchAppInfoFromCache
        ) ?: throw ZCException(
            getResourceString().getString("an_error_has_occured"),
            2,
            "Section List is empty"
        )
    }

    suspend fun getSectionListRevamped(
        zcApp: ZCApplication?,
        isNetworkAvailable: Boolean,
        fetchFromCache: Boolean
    ): AppDashboardModel {
        // Uses the one cache flag for both the dashboard and the app info.
        return getApplicationDashboard(
            zcApp,
            isNetworkAvailable,
            fetchFromCache,
            fetchFromCache
        )
    }

    @Throws(ZCException::class)
    suspend fun enableEditAccessToTheApplication(appOwner: String?, appLinkName: String?) {
        // Owner and link name must not be null. The request is a POST with an empty body, and
        // JSONParserNew interprets the result.
        val url: URLPair = ZCURLNew.getEditAccessURLV2(appOwner!!, appLinkName!!)
        val postResponse = NetworkUtil.postURLUsingPostMethod(url, "", null)
        JSONParserNew.parseEditAccessAPIResponse(postResponse)
    }

    internal fun decodeValueList(values: MutableList<String>): MutableList<String> {
        // Rewrites the list in place and returns the same instance. decodeValue never returns
        // null, so every element is replaced with its decoded form.
        for (j in values.indices) {
            val text = values[j]
            val decodedValue = decodeValue(text)
            if (decodedValue != null) {
                values[j] = decodedValue
            }
        }
        return values
    }

    internal fun logLargeString(str: String) {
        // Splits long text into 3000-character chunks through recursion. For example, 7000
        // characters are logged as 3000, 3000 and 1000, and very long input means correspondingly
        // deep recursion.
        if (str.length > 3000) {
            val largeLog = str.substring(0, 3000)
            Log.i("largeLog", largeLog)
            logLargeString(str.substring(3000))
        } else {
            Log.i("largeLog", str)
        }
    }

    fun getStringFromInputStream(inputStream: InputStream): String {
        val stringBuilder = StringBuilder()
        var bufferedReader: BufferedReader? = null
        try {
            bufferedReader = BufferedReader(InputStreamReader(inputStream))
            // forEachLine removes line breaks and nothing puts them back, so "a\nb" is returned as
            // "ab". An IOException is logged and whatever was read so far is returned.
            bufferedReader.forEachLine { stringBuilder.append(it) }
        } catch (e: IOException) {
            Log.e("Zoho Creator", e.message ?: "")
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close()
                } catch (e: IOException) {
                    Log.e("Zoho Creator", e.message ?: "")
                }
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Copies the parameters without any whose name equals "authtoken", compared without regard to
     * case, and then formats the URL. For example, [authtoken=x, a=1] gives url + "?a=1".
     */
    fun getURLStringForException(url: String, params: List<BasicNameValuePair>?): String? {
        val newParams = arrayListOf<BasicNameValuePair>()
        if (params != null) {
            for (i in 0 until params.size) {
                val pair = params[i]
                if (!pair.name.equals("authtoken", true)) {
                    newParams.add(pair)
                }
            }
        }
        return getURLString(url, newParams)
    }

    fun getURLString(url: String, params: List<BasicNameValuePair>?): String {
        val sb = StringBuffer(url)
        // "?" is added unless the URL ends with "/" and there are no parameters. For example,
        // ("host/x", [a=1, b=2]) gives "host/x?a=1&b=2", ("host/x", null) gives "host/x?", and
        // ("host/", empty) gives "host/". Names and values are appended exactly as given, without
        // encoding.
        if (!url.endsWith("/") || !params.isNullOrEmpty()) {
            sb.append("?")
        }
        var pair: BasicNameValuePair?
        if (params != null) {
            val nameValueLength = params.size
            for (i in 0 until nameValueLength) {
                pair = params[i]
                sb.append(pair.name).append("=").append(pair.value)
                if (i != params.size - 1) {
                    sb.append("&")
                }
            }
        }
        return sb.toString()
    }

    internal fun getTraceWithURL(ex: java.lang.Exception, url: String, params: List<BasicNameValuePair>): String {
        // The URL text has authtoken parameters removed before it is joined with the stack trace.
        return getURLStringForException(url, params) + "\n\n" + ZCException.getTrace(ex)
    }

    @JvmStatic
    fun convertDocumentToString(doc: Document?): String? {
        try {
            val domSource = DOMSource(doc)
            val writer = StringWriter()
            val result = StreamResult(writer)
            val tf = TransformerFactory.newInstance()
            val transformer = tf.newTransformer()
            transformer.transform(domSource, result)
            return writer.toString()
        } catch (ex: TransformerException) {
            ex.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun convertXMLStringToDocument(xmlSource: String?): Document? {
        // Null input, or any parser or IO failure, gives null instead of an exception.
        if (xmlSource != null) {
            val factory = DocumentBuilderFactory.newInstance()
            // Keep external entities out of parsing; parsers without these features are left as they are
            runCatching { factory.setFeature("http://xml.org/sax/features/external-general-entities", false) }
            runCatching { factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
            factory.isExpandEntityReferences = false
            try {
                val builder = factory.newDocumentBuilder()
                return builder.parse(InputSource(StringReader(xmlSource)))
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }


    /**
     * Unlike getStringFromInputStream, this puts a line break after every line, including the
     * last, so a file holding "a" and "b" reads back as "a\nb\n". A missing file or an IO error
     * gives null.
     */
    fun readResponseFromFile(file: File): String? {
        var buffReader: BufferedReader? = null
        try {
            buffReader = BufferedReader(FileReader(file))
            val responseFileString: StringBuilder = StringBuilder()
            var line: String? = buffReader.readLine()
            while (line != null) {
                responseFileString.append(line)
                responseFileString.append("\n")
                line = buffReader.readLine()
            }
            return responseFileString.toString()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: java.io.IOException) {
            e.printStackTrace()
        } finally {
            if (buffReader != null) {
                try {
                    buffReader.close()
                } catch (e: java.io.IOException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }


    fun writeResponseToFile(content: String?, file: File) {
        try {
            // The file is created before the content check, so null or empty content leaves an
            // empty file, or an existing file untouched. println then adds a line separator after
            // the content.
            if (!file.exists()) {
                file.createNewFile()
            }
            if (content == null || content.length == 0) {
                return
            }
            val out:PrintWriter = PrintWriter(file, "UTF-8")
            out.println(content)
            out.close()
        }
        catch (e: java.io.IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Looks up a file path for the URL in property/Response.properties, resolved against the
     * working directory, then reads and parses that file as XML.
     */
    private fun getResponseDocument(urlString: String): Document? {
        var fileReader: FileReader
        var properties = Properties()
        try {
            fileReader = FileReader("property/Response.properties")
            properties.load(fileReader)
            return convertXMLStringToDocument(
                readResponseFromFile(
                    File(
                        properties.getProperty(urlString)
                    )
                )!!
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The same lookup as getResponseDocument, but the file is returned as text without XML
     * parsing.
     */
    private fun getResponseString(urlString: String): String? {
        var fileReader: FileReader
        val properties= Properties()
        try {
            fileReader = FileReader("property/Response.properties")
            properties.load(fileReader)
            return readResponseFromFile(File(properties.getProperty(urlString)))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    @Throws(ZCException::class)
    private suspend fun registerPushNotification(insId: String?, nfId: String?, action: String?, appOs: String?, appId: String?, sinfo: String?, nfChannel: String?, dInfo: String?, isIndividualApp: Boolean, sharedBy: String?): String? {
        // Forwards to the V2 call with every argument except isIndividualApp.
        return registerUnRegisterPushNotificationV2(insId,nfId,action,appOs,appId,sinfo,nfChannel, dInfo,sharedBy)
    }

    @Throws(ZCException::class)
    private suspend fun registerUnRegisterPushNotificationV2(insId: String?, nfId: String?, action: String?, appOs: String?, appId: String?, sinfo: String?, nfChannel: String?, dInfo: String?, sharedBy: String?): String? {
        // "register" is sent as POST and "unregister" as DELETE, with the same JSON body. Any
        // other action throws ZCException with code 2. The result is "success" for a message of
        // "registered" or "unregistered", "failure" for any other message, and "" when there is no
        // message or the body is not JSON.
        val url = ZCURLNew.getPushNotificationRegisterDeRegisterURLV2(sharedBy)
        val bodyJson: JSONObject = ZCURLNew.getPushNotificationBodyJson(insId, nfId, appOs, appId, sinfo, nfChannel, dInfo)
        val postURLResponse = if (action == "register") {
            NetworkUtil.postUrlHttpMethod(url,null,"POST",bodyJson.toString(),false)
        } else if (action == "unregister") {
            NetworkUtil.postUrlHttpMethod(url,null,"DELETE",bodyJson.toString(),false)
        } else {
            throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2, ""
            );
        }
        try {
            val result = JSONObject(postURLResponse!!.response)
            if(result.has("message"))
            {
                val message = result.getString("message")
                when (message) {
                    "registered", "unregistered" -> {
                        return "success"
                    }
                    else -> {
                        return "failure"
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return "";
    }

    fun storeInsIdInPref(context: Context, insId: String?)
    {
        // The install id is kept in CreatorAppPref under "insId", separate from the Login file
        // that holds the registration state.
        val sharedPreferences = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
        val sharedPreferencesEditor = sharedPreferences.edit()
        sharedPreferencesEditor.putString("insId", insId).apply()
    }

    fun getInsIdFromPref(context: Context): String?
    {
        val sharedPreferences = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
        return sharedPreferences.getString("insId", null);
    }

    fun storePushNotificationDeviceId(context: Context, registrationId:String){
        // The device token is stored under "RegistrationID" in the Login file, where
        // unRegisterPushNotification later reads it.
        val preferencesEditor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
        preferencesEditor.putString("RegistrationID", registrationId).apply()
    }

    fun isPushNotificationRegistrationIdAvailable(context: Context):Boolean{
        // Any stored value counts as available, including an empty string.
        val deviceId = getPushNotificationDeviceId(context)
        return deviceId != null
    }

    private fun getPushNotificationDeviceId(context: Context):String?{
        return context.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("RegistrationID", null)
    }

    fun storePushNotificationRegistered(context: Context, isRegistered: Boolean)
    {
        val preferencesEditor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
        // Stored as the text "true" or "false", which isPushNotificationRegistered parses back.
        preferencesEditor.putString("notificationReg", isRegistered.toString()).apply()
    }

    /**
     * Registration counts only when it was made for the current notification version. For example,
     * a stored "true" with version 2 while NOTIFICATION_VERSION is 3 gives false, while a stored
     * "true" with a matching version gives true. A missing entry reads as "false", and a missing
     * version reads as -1.
     */
    fun isPushNotificationRegistered(context: Context):Boolean{
        val sharedPreference = context.getSharedPreferences("Login", Context.MODE_PRIVATE)
        val registeredString = sharedPreference?.getString("notificationReg", "false")
        val isRegistered:Boolean = registeredString!!.toBoolean()
        val versionCode = sharedPreference?.getInt("pushNotificationVersion",-1)
        // A registration made for another notification version counts as not registered
        if(isRegistered && versionCode != CreatorNetworkUtil.NOTIFICATION_VERSION)
        {
            return false;
        }
        return registeredString!!.toBoolean()
    }

    fun registerPushNotificationSync(context : Context, deviceToken: String, releasePackageName : String? = null, sharedBy: String? = null): Boolean {
        // Blocks the calling thread until the suspend registration finishes, then returns its
        // result.
        val result: Boolean = runBlocking {
            registerPushNotification(context, deviceToken, releasePackageName,sharedBy);
        }
        return  result;
    }

    /**
     * Requires a logged-in user, checked again after the install-id network call. An install id is
     * taken from preferences or fetched and stored; a fetched "" is stored too, so the next call
     * fetches again. On a "success" reply, the flag, token and current version are saved together.
     * Any exception is logged and gives false.
     */
    suspend fun registerPushNotification(context : Context, deviceToken: String, releasePackageName : String? = null, sharedBy: String? = null): Boolean {
        try{
            if(!ZOHOUser.isUserLoggedIn())
            {
              return false;
            }

            var insId: String? = getInsIdFromPref(context);
            // Fetch and cache the install id when none is stored yet
            if(insId.isNullOrEmpty()) {
               insId = getPushNotificationInstallIdForRegistration()
                storeInsIdInPref(context, insId)
            }
            if(!ZOHOUser.isUserLoggedIn())
            {
                return false;
            }
            val packageName = context.getPackageName();
            val appVersion = Build.VERSION.RELEASE;
            val deviceInfo = Build.BRAND+" "+Build.MODEL;
            val isCodeSigned = isCodeSignedApp();
            val result = registerPushNotification(insId, deviceToken, "register", "AND", packageName, appVersion, "CNS", deviceInfo, isCodeSigned,sharedBy)
            // Compared without regard to case, so the lowercase "success" from the V2 call
            // matches.
            if (result.equals("Success", true)) {
                val preferencesEditor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                preferencesEditor.putString("notificationReg", "true")
                preferencesEditor.putString("RegistrationID", deviceToken)
                preferencesEditor.putInt("pushNotificationVersion",CreatorNetworkUtil.NOTIFICATION_VERSION)
                preferencesEditor.apply()
                return true;
            }
        }
        catch (e:java.lang.Exception)
        {
            Log.e("ZOHO Creator",e.message ?: "");
        }
        return false;
    }


    /**
     * Unregisters only when the registration is current and a token is stored. The stored token is
     * sent as the notification id, and then the four Login keys are removed. Only ZCException is
     * caught; other exceptions propagate after finally. finally always drops the install id, so
     * the next registration fetches a new one.
     */
    suspend fun unRegisterPushNotification(context: Context, sharedBy: String) {
        try {
            if (isPushNotificationRegistered(context)) {
                val deviceId = getPushNotificationDeviceId(context)
                if (!deviceId.isNullOrEmpty()) {
                    var insId = getInsIdFromPref(context)
                    if (insId.isNullOrEmpty()) {
                        insId = getPushNotificationInstallIdForRegistration()
                        storeInsIdInPref(context, insId)
                    }
                    val debugAppId =
                        context.getSharedPreferences("Login", Context.MODE_PRIVATE)
                            .getString("NotificationDebugBuildAppId", null)
                    val packageName = context.packageName
                    val versionRelease = Build.VERSION.RELEASE
                    val model = "${Build.BRAND} ${Build.MODEL}"
                    val codeSignedApp = isCodeSignedApp()
                    registerPushNotification(
                        insId = insId,
                        nfId = deviceId,
                        action = "unregister",
                        appOs = "AND",
                        appId = packageName,
                        sinfo = versionRelease,
                        nfChannel = "CNS",
                        dInfo = model,
                        codeSignedApp,
                        sharedBy
                    )
                    context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                        .apply {
                            remove("notificationReg")
                            remove("RegistrationID")
                            remove("NotificationDebugBuildAppId")
                            remove("pushNotificationVersion")
                            apply()
                        }
                }
            }
        } catch (e: ZCException) {
            Log.e(
                "ZOHO Creator",
                e.message ?: ""
            )
        } finally {
            context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE).edit()
                .remove("insId")
                .apply()
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun enablePushNotificationForReport(
        zcComponents: List<ZCComponent>,
        zcApp: ZCApplication,
        action: String
    ): HashMap<String, Boolean> {
        return enablePushNotificationForReportV2(zcApp, zcComponents, action)
    }

    @Throws(ZCException::class)
    private suspend fun enablePushNotificationForReportV2(
        application: ZCApplication, zcComponentsList: List<ZCComponent>, action: String
    ): HashMap<String, Boolean> {
        // Only the first component is used for the URL and for the result, so an empty list throws
        // IndexOutOfBoundsException. The map returned always holds exactly one entry.
        var url = zcComponentsList[0].let {
            ZCURLNew.getEnableDisablePushNotificationForReportURLV2(application, it.componentLinkName)
        }
        val componentNotificationStatusMap = HashMap<String, Boolean>()

        // "enable" is sent as POST and "disable" as DELETE. Each has its own response parser. Any
        // other action throws ZCException with code 2.
        val isEnableResponseSuccess = when (action) {
            "enable" -> {
                val response = NetworkUtil.postURLUsingPostMethod(url, "")
                JSONParserNew.parsePushNotificationEnableResponseForReport(response)
            }

            "disable" -> {
                val response = NetworkUtil.postURLUsingDeleteMethod(url, "")
                JSONParserNew.parsePushNotificationDisableResponseForReport(response)
            }

            else -> {
                throw ZCException(getResourceString().getString("an_error_has_occured"), 2)
            }
        }

        componentNotificationStatusMap[zcComponentsList[0].componentLinkName] = isEnableResponseSuccess
        return componentNotificationStatusMap
    }

    /**
     * @throws ZCException If network error occurs or some other error has occurred.
     */

    @Throws(ZCException::class)
    suspend fun getNotificationList(
        loginUserId: String?, sharedBy: String?, appLinkName: String?,
        fetchFromCache: Boolean
    ): ZCNotificationListInfo {
        return getNotificationListNew(null, null)
    }

    /**
     * Returns notification repository
     */

    val notificationRepository: NotificationRepository
        get() {
            // Each read resolves the repository from the Dagger component again.
            return getDaggerAppComponent().getNotificationRepository()
        }

    val notificationPreferenceRepository: NotificationPreferenceRepository
        get() {
            return getDaggerAppComponent().getNotificationPreferenceRepository()
        }

    /**
     * For code-signed apps the call is scoped to the configured application, which
     * requireZCApplicationFromAppConfig must be able to supply. Otherwise a null application is
     * passed.
     */
    suspend fun getNotificationCount(fetchFromCache: Boolean): Int {
        var zcApplication: ZCApplication? = null
        if (isCodeSignedApp()) {
            zcApplication = requireZCApplicationFromAppConfig()
        }
        return getDaggerAppComponent().getNotificationRepository().getNotificationCount(zcApplication)
    }

    suspend fun updateNotificationCount(): Boolean {
        var zcApplication: ZCApplication? = null
        if (isCodeSignedApp()) {
            zcApplication = requireZCApplicationFromAppConfig()
        }
        return getDaggerAppComponent().getNotificationRepository().updateNotificationCount(zcApplication)
    }

    /**
     * @throws ZCException If network error occurs or some other error has occurred.
     * @param lastNotificationId - The newsfeed id after which list of notification to be fetched else null, if notifications has to fetch from beginning.
     */

    suspend fun getNotificationListNew(
        lastNotificationId: String?,
        filter: NotificationFilter?
    ): ZCNotificationListInfo {
        // Code-signed apps pass the configured workspace and application ids. Otherwise both ids
        // are passed as null.
        var workspaceId: String? = null
        var applicationId: String? = null
        if (isCodeSignedApp()) {
            val zcApplication = requireZCApplicationFromAppConfig()
            workspaceId = zcApplication.workspaceId
            applicationId = zcApplication.applicationID
        }
        return getDaggerAppComponent().getNotificationRepository().
            getNotificationList(workspaceId, applicationId, lastNotificationId, filter)
    }

    /**
     * Returns notification details based on notification type.
     * @throws ZCException If network error occurs or some other error has occurred.
     */

    suspend fun getNotificationDetails(
        notificationId: String?,
        zcNotificationCategory: ZCNotificationCategory?
    ): ZCAbstractNotificationDetail {
        var zcApplication: ZCApplication? = null
        if (isCodeSignedApp()) {
            zcApplication = requireZCApplicationFromAppConfig()
        }
        val abstractNotificationsDetail =
            getDaggerAppComponent().getNotificationRepository().getNotificationDetails(
                zcApplication, notificationId, zcNotificationCategory
            )
        // Fills in missing application or component info on the returned detail object in place
        // before handing it back.
        setAppInfoIfRequired(abstractNotificationsDetail)
        return abstractNotificationsDetail
    }

    /**
     * Returns the app filters for the notification list.
     * @throws ZCException If network error occurs or some other error has occurred.
     */
    suspend fun getNotificationAppListFilter(): List<NotificationAppFilter?> {
        return getDaggerAppComponent().getNotificationRepository().getNotificationFilters()
    }

    suspend fun markAllNotificationAsRead(): Boolean {
        var zcApplication: ZCApplication? = null
        if (isCodeSignedApp()) {
            zcApplication = requireZCApplicationFromAppConfig()
        }
        return getDaggerAppComponent().getNotificationRepository().markAllNotificationAsRead(zcApplication)
    }

    suspend fun markReadOrUnReadNotification(notification: ZCNotification): Boolean {
        // The status is captured before the call and flipped locally only when the server call
        // reports success. A failed call leaves the notification object as it was.
        val currentReadStatus = notification.isRead
        val application = if (isCodeSignedApp()) requireZCApplicationFromAppConfig() else null
        val result = getDaggerAppComponent().getNotificationRepository().markNotificationReadOrUnRead(application, notification)
        if (result) {
            notification.isRead = !currentReadStatus
        }
        return result
    }

    suspend fun clearNotification(notification: ZCNotification): Boolean {
        val application = if (isCodeSignedApp()) requireZCApplicationFromAppConfig() else null
        return getDaggerAppComponent().getNotificationRepository().markClearNotification(application, notification)
    }

    /**
     * Loads component info that a notification detail needs. A component notification with a link
     * name refreshes that component. A report notification without one loads its preferred reports
     * by link name. An approval notification loads its form. Other details are left as they are.
     * The approval branch is reached only when the detail is not a component notification.
     */
    private suspend fun setAppInfoIfRequired(zcAbstractNotificationDetail: ZCAbstractNotificationDetail) {
        if (zcAbstractNotificationDetail is AbstractApplicationNotification) {
            val zcApplication = zcAbstractNotificationDetail.applicationObject
            if (zcAbstractNotificationDetail is AbstractComponentNotification) {
                val componentLinkName = zcAbstractNotificationDetail.compLinkName
                if (componentLinkName != null) {
                    val zcComponent = zcAbstractNotificationDetail.getComponentObject()
                    getComponentRepository().fetchAndSetComponentInfoToComponentIfRequired(zcComponent)
                } else if (zcAbstractNotificationDetail is AbstractReportNotification) {
                    val preferredReportList = zcAbstractNotificationDetail.preferredReportList
                    if (preferredReportList != null) {
                        val list = mutableListOf<String>()
                        for (report in preferredReportList) {
                            list.add(report.linkName)
                        }
                        getComponentRepository().getComponentInfoUsingLinkName(zcApplication, list)
                    }
                }
            } else if (zcAbstractNotificationDetail is ApprovalNotification) {
                getComponentRepository().getComponentInfoUsingLinkName(zcAbstractNotificationDetail.applicationObject, zcAbstractNotificationDetail.formLinkName, false)
            }
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getPushNotificationInstallIdForRegistration(): String {
        return getPushNotificationInstallIdForRegistrationV2()
    }

    @Throws(ZCException::class)
    private suspend fun getPushNotificationInstallIdForRegistrationV2(): String {
        val pushNotificationInstallIdURL = ZCURLNew.getPushNotificationInstallIdURLV2()
        val pushNotificationInstallIdResponse = NetworkUtil.postURLUsingPostMethod(pushNotificationInstallIdURL, "")
        // A null install id from the parser is turned into "", which callers treat like a missing
        // id.
        return JSONParserNew.parseGetInstallIdResponseV2(pushNotificationInstallIdResponse) ?: ""
    }

    fun isTablet(context: Context): Boolean {
        // Device type 3 denotes a tablet
        return if (isDeviceTypeSet) deviceType == 3 else isTabletInternal(context)
    }

    /**
     * A smallest side of at least 590 dp counts as a tablet. For example, 1600x2560 px at density
     * 2.0 gives 800 dp. Below that, a screen flagged as long returns false, and otherwise a LARGE
     * or XLARGE size class returns true. For example, 1080x2400 px at density 2.75 gives about 393
     * dp, and on a long screen the result is false.
     */
    fun isTabletInternal(context: Context): Boolean {
        val point = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(point)
        // Smallest screen width in dp
        val smallestWidthDp = min(point.x, point.y) / context.resources.displayMetrics.density
        if (smallestWidthDp >= 590) {
            return true
        }
        if ((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_LONG_MASK == Configuration.SCREENLAYOUT_LONG_NO).not()) {
            return false
        }
        return when (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_XLARGE, Configuration.SCREENLAYOUT_SIZE_LARGE -> true
            else -> false
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    fun getApplicationListSync(fetchFromCache : Boolean) : MutableList<ZCApplication> {
        // Blocks the caller until the suspend app-list fetch finishes.
        return runBlocking {
            return@runBlocking getApplicationList(fetchFromCache)
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getApplicationList(fetchFromCache : Boolean) : MutableList<ZCApplication> {
        // Lists applications without restricting them to a workspace.
        return getApplicationListRevamped(null, fetchFromCache)
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getApplicationList(workSpace : ZCWorkSpace?, fetchFromCache : Boolean) : MutableList<ZCApplication> {
        return getApplicationListRevamped(workSpace, fetchFromCache)
    }

    @Throws(ZCException::class)
    suspend fun getZohoUserObjectRevamped(isNetworkAvailable : Boolean) : ZOHOUser {
        // The repository takes a fetch-from-cache flag, so offline means use the cache.
        return getDaggerAppComponent().getUserRepository().getZohoUser(isNetworkAvailable.not())
    }

    @Throws(ZCException::class)
    suspend fun getApplicationListRevamped(workSpace: ZCWorkSpace?, fetchFromCache: Boolean): MutableList<ZCApplication> {
        val zcAppListRepository : ZCAppListRepository = getDaggerAppComponent().getZCAppRepository()
        // The repository result is copied into a new mutable list, so changes made by the caller
        // do not reach the repository's list.
        val resultApps : MutableList<ZCApplication>? = zcAppListRepository.getApplicationList(workSpace, fetchFromCache).toMutableList()
        if (resultApps != null) {
            return resultApps
        } else {
            val errMsg = getResourceString().getString("an_error_has_occured")
            throw ZCException(errMsg, 2, "App List is empty")
        }
    }

    fun getWorkSpaceRepository() : WorkSpaceRepository {
        return getDaggerAppComponent().getWorkSpaceRepository()
    }

    fun getZCAppRepository() : ZCAppListRepository {
        return getDaggerAppComponent().getZCAppRepository()
    }

    fun getFontInfoRepository() : FontInfoRepository {
        return getDaggerAppComponent().getFontInfoRepository()
    }

    fun getAIAppCreationRepository() : AIAppCreationRepository {
        return getDaggerAppComponent().getAIAppCreationRepository()
    }

    @Throws(ZCException::class)
    private suspend fun getPortalDetailsResponseV2(
        portalAppIdOrPortalDomainName: String
    ): ZCPortal {
        val portalDetailsUrlLatest = if (portalAppIdOrPortalDomainName.startsWith("https://") || portalAppIdOrPortalDomainName.startsWith("http://")) {
            portalAppIdOrPortalDomainName
        } else {
            "https://$portalAppIdOrPortalDomainName"
        }
        val portalDetailsURL = ZCURLNew.getPortalDetailsV2(portalDetailsUrlLatest)
        val response = NetworkUtil.postURLUsingGETMethod(portalDetailsURL, "Portal Details API")
        return JSONParserNew.parsePortalDetailsV2(portalAppIdOrPortalDomainName, response)!!
    }

    @Throws(ZCException::class)
    suspend fun getPortalDetailsNew(portalAppIdOrPortalDomainName: String): ZCPortal {
        return getPortalDetailsResponseV2(portalAppIdOrPortalDomainName)
    }

    fun setCustomerPortalDownMsg(portalDownMsg: String) {
        // Sets the text that isPortalDown compares with messageString.
        this.portalDownMsg = portalDownMsg
    }

    fun addJAnalyticsNonFatelException(customMsgToAppend : String, exception: Throwable) {
        // Each analytics and feedback forwarder below does nothing while no mobile interface is
        // registered. Both the "Fatel" and the "Fatal" two-argument spellings reach the same
        // interface method.
        mobileInterface?.addJAnalyticsNonFatelException(customMsgToAppend, exception)
    }

    fun addJAnalyticsEvent(eventId : Int) {
        mobileInterface?.addJAnalyticsEvent(eventId)
    }

    fun addJAnalyticsEvent(eventId : Int, customProperty : HashMap<String, String>?) {
        mobileInterface?.addJAnalyticsEvent(eventId, customProperty)
    }

    fun addJAnalyticsNonFatalException(customMsgToAppend: String, throwable: Throwable?) {
        mobileInterface?.addJAnalyticsNonFatelException(customMsgToAppend, throwable)
    }

    fun addJAnalyticsNonFatalException(customMsgToAppend: String, throwable: Throwable, customProperty: JSONObject) {
        mobileInterface?.addJAnalyticsNonFatalException(customMsgToAppend, throwable, customProperty)
    }

    suspend fun reportError(
        context: Context?,
        feedbackMessage: String?,
        includeErrorLogs: Boolean,
        logsUriList: MutableList<Uri>?,
        successCallback: TaskStatusCallback?
    ) {
        mobileInterface?.reportError(context, feedbackMessage, includeErrorLogs, logsUriList, successCallback)
    }

    /**
     * @suppress
     */
    suspend fun submitFeedback(
        context: Context?,
        feedbackMessage: String?,
        includeErrorLogs: Boolean,
        isAnonymous: Boolean,
        logsUriList: MutableList<Uri>?,
        successCallback: TaskStatusCallback?,
        attachments: ArrayList<Uri>?,
    ) {
        mobileInterface?.submitFeedback(context, feedbackMessage, includeErrorLogs, isAnonymous, logsUriList, successCallback, attachments)
    }

    /**
     * @suppress
     */
    @Throws(ZCException::class)
    suspend fun installGalleryApp(loginUserName: String?, installAppLinkName: String?): HashMap<String, String> {
        // A null or empty login name is rejected with ZCException code 5 before any request is
        // made. A null or empty parsed reply becomes code 2, with the login name and app in the
        // details.
        if(loginUserName == null || loginUserName.isEmpty()) {
            val errorMsg = getResourceString().getString("an_error_has_occured")
            throw ZCException(errorMsg, 5, "Invalid Login UserName")
        }
        val zcURL = ZCURL.getGalleryAppInstallURL(loginUserName, installAppLinkName)
        val response = NetworkUtil.postURL(zcURL.url, zcURL.nvPair)
        val result = JSONParserKt.parseForGalleryAppInstallation(response)
        if(result == null || result.isEmpty()) {
            val errorMsg = getResourceString().getString("an_error_has_occured")
            val details = "LoginUserName:$loginUserName, InstallationApp:$installAppLinkName"
            throw ZCException(errorMsg, 2, details).setApiDetails("Install Gallery app", zcURL.zcApi)
        }
        return result
    }

    /**
     * @suppress
     */
    @Throws(ZCException::class)
    fun isGalleryAppInstalledSync(loginUserName: String, taskID: String): Boolean {
        return runBlocking {
            isGalleryAppInstalled(loginUserName, taskID)
        }
    }

    /**
     * @suppress
     */
    @Throws(ZCException::class)
    suspend fun isGalleryAppInstalled(loginUserName: String?, taskID: String?): Boolean {
        // A non-empty ERROR entry in the reply throws ZCException code 2 with that text. Otherwise
        // the result is true only when APP_LINK_NAME is present. For example, {"APP_LINK_NAME":
        // "books"} gives true and {} gives false.
        val paramsMap = getGalleryAppInstalledAppLinkName(loginUserName, taskID)
        if(paramsMap["ERROR"] != null && paramsMap["ERROR"]?.isNotEmpty() == true) {
            val errorMsg = getResourceString().getString("an_error_has_occured")
            throw ZCException(errorMsg, 2, paramsMap["ERROR"])
        }
        if(paramsMap["APP_LINK_NAME"] != null) {
            return true
        } else {
            return false
        }
    }

    /**
     * @suppress
     */
    @Throws(ZCException::class)
    suspend fun getGalleryAppInstalledAppLinkName(loginUserName: String?, taskID: String?): HashMap<String, String> {
        // Applies the same login-name check as installGalleryApp before asking the server for the
        // status of the task.
        if(loginUserName == null || loginUserName.isEmpty()) {
            val errorMsg = getResourceString().getString("an_error_has_occured")
            throw ZCException(errorMsg, 5, "Invalid Login UserName")
        }
        val zcURL = ZCURL.getGalleryAppInstallationCheckURL(loginUserName, taskID)
        val response = NetworkUtil.postURL(zcURL.url, zcURL.nvPair)
        return JSONParserKt.parseForCheckGalleryAppInstallation(response)
    }

    /**
     * @suppress
     */
    internal fun getFileToCachePage(pageComponent: ZCComponent): File {
        // Makes sure a "page-cache" folder exists in the user's private directory. mkdir creates
        // only that one level. ZCFileUtil supplies the returned meta file for the page's owner,
        // app and link name.
        val permanentDirectory: File = File(ZCFileUtil.getUserPrivateDirectory(), "page-cache")
        if(permanentDirectory.exists() == false) {
            permanentDirectory.mkdir()
        }
        return ZCFileUtil.getPageCacheMetaFile(pageComponent.getAppOwner(), pageComponent.getAppLinkName(), pageComponent.getComponentLinkName())
    }

    /**
     * @suppress
     */
    @JvmStatic
    @Throws(ZCException::class, JSONException::class)
    suspend fun getApprovalTaskList(zcApplication: ZCApplication, status: String?, formLinkName: String?, fromId: Int, cachedRecords: Int): HashMap<String, Any> {
        val zcURL: URLPair = ZCURL.getApprovalTasksListURL(zcApplication, status, formLinkName, fromId, cachedRecords)
        val approvalListResponse = NetworkUtil.postURLUsingGETMethod(zcURL, "approvalAPI")
        // Both the owner and the link name of the application must be set. The parsed map is then
        // cast to HashMap<String, Any>.
        val appLinkName = zcApplication.appLinkName!!
        val appOwner = zcApplication.appOwner!!
        return JSONParserKt.parseApprovalListJSON(approvalListResponse, appLinkName, appOwner) as HashMap<String, Any>
    }

    /**
     * @suppress
     */
    public fun isValidOperator(fieldType: ZCFieldType, operator: Int): Boolean {
        // Each family of field types has its own allowed set of operator codes, and types are
        // tested in this order. A type that counts as a number field takes the number set even if
        // it would also match a later branch. Date and time types defer to ZCCondition, and every
        // type not listed falls through to the last set.
        if(ZCFieldType.isNumberField(fieldType) || fieldType.toString().equals("AUTO NUMBER")) {
            return  operator == 18 ||
                    operator == 19 ||
                    operator == 29 ||
                    operator == 30 ||
                    operator == 20 ||
                    operator == 21 ||
                    operator == 22 ||
                    operator == 23 ||
                    operator == 58
        } else if(fieldType.toString().equals("DECISION CHECK BOX")) {
            return operator == 49 ||
                operator == 50

        } else if(fieldType.toString().equals("DATE") || fieldType.toString().equals("DATE TIME")) {
            return ZCCondition.isDateOperator(operator)
        } else if(fieldType == ZCFieldType.TIME) {
            return ZCCondition.isTimeOperator(operator)
        } else if(ZCFieldType.isMediaField(fieldType)) { //MediaField Both Image and Signature.
            return operator == 29 ||
                operator == 30
        } else  {
            return operator == 18 ||
                operator == 19 ||
                operator == 29 ||
                operator == 30 ||
                operator == 24 ||
                operator == 25 ||
                operator == 28 ||
                operator == 26 ||
                operator == 27
        }
    }

    @JvmStatic
    public fun isCreatorLiveUrl(urlString: String): Boolean {
        // Checks only the authority part of the URL. A URL with an empty authority is never
        // treated as live.
        val urlDomain = getDomainFromUrl(urlString)
        if (urlDomain.isBlank()) {
            return false
        }
        return isCreatorLiveServerDomain(urlDomain)
    }

    public fun isSupportedLiveServerDomain(urlDomain: String): Boolean{
        return isCreatorLiveServerDomain(urlDomain)
    }

    /**
     * A portal config accepts only an exact match with its own server domain. Other configs also
     * accept domains the server helper treats as the same server or as supported.
     */
    private fun isCreatorLiveServerDomain(urlDomain: String): Boolean {
        if (appConfig is PortalAppConfig) {
            return ZCURL.getCreatorServerURLWithoutPrefix() == urlDomain
        }
        return isCreatorSameServerUrl(urlDomain) || creatorServerHelper.isSupportedServerDomain(urlDomain)
    }

    public fun isCreatorSameServerUrl(urlDomain: String): Boolean {
        val serverDomain = ZCURL.getCreatorServerURLWithoutPrefix()
        // Exact equality is tried first. Otherwise the server helper decides whether the two
        // domains belong to the same server.
        return serverDomain == urlDomain || creatorServerHelper.isSupportedSameServerDomain(serverDomain, urlDomain)
    }

    /**
     * <p>Retrieves the domain portion from the given URL string.</p>
     *
     * @param [urlString] The URL string from which the domain has to be extracted.
     *
     * @result Result : The domain portion of the given URL. For example, consider the URL string <i>(https://creatorapp.example:8443/Books/manage-books/report-Books_Details?firstname=creator)</i>.</p>
     * </p>
     * <p>Example : </p>
     * <pre>
     *     fun onCreatorUrlObtained(urlString: String) {
     *          val domainName = ZOHOCreator.getDomainFromUrl(urlString)
     *          if(ZOHOCreator.isSupportedLiveServerDomain(domainName)) {
     *              //The domain is a supported Creator server domain.
     *          }
     *     }
     * </pre>
     */
    public fun getDomainFromUrl(urlString: String): String {
        var startIndex: Int = urlString.indexOf("://")
        if (startIndex == -1){
            startIndex = 0
        } else {
            startIndex += 3
        }
        var endIndex: Int = urlString.indexOf("/", startIndex, false)
        val hashIndex: Int = urlString.indexOf("#", startIndex, false)
        val questionMarkIndex: Int = urlString.indexOf("?", startIndex, false)
        // The end is the earliest of the three markers. A "#" before the first "/" wins over the
        // "/", and then a "?" that comes earlier than both wins.
        if (endIndex == -1 || (hashIndex != -1 && hashIndex < endIndex)) {
            endIndex = hashIndex
        }
        if (endIndex == -1 || (questionMarkIndex != -1 && questionMarkIndex < endIndex)) {
            endIndex = questionMarkIndex
        }
        var result: String
        if (endIndex != -1) {
            result = urlString.substring(startIndex, endIndex)
        } else {
            result = urlString.substring(startIndex)
        }
        return result
    }

    /**
     * <p>Finds the Creator domain for the given URL.</p>
     *
     * @param [urlString] The URL string from which the domain name has to be extracted.
     *
     * @return Result : The Creator domain for the given URL. Returns <b>null</b> if the URL is not from any supported Creator server.</p>
     * </p>
     * <p>Example : </p>
     * <pre>
     *     fun onCreatorUrlObtained(urlString: String) {
     *          val serverDomain = ZOHOCreator.getDomainNameIfUrlIsCreatorUrl(urlString)
     *          if(serverDomain != null) {
     *              //The URL is from any of the supported Creator server.
     *              return
     *          }
     *      }
     * </pre>
     */
    public fun getDomainNameIfUrlIsCreatorUrl(urlString: String): String? {
        val isUrlFromSupportedLiveServer: Boolean = isCreatorLiveUrl(urlString)
        if (isUrlFromSupportedLiveServer) {
            // Returns the same authority text that getDomainFromUrl produces, but only for live
            // server URLs.
            return getDomainFromUrl(urlString)
        }
        return null
    }

    @JvmStatic
    public fun isCreatorExportUrl(urlString: String): Boolean {
        // Strips any user info before the last "@", then splits host and port at the first ":".
        // For example, "user@host:8443" gives host "host" and port 8443, and no port gives -1.
        // Portal configs compare against their server domain, and other configs against the fixed
        // export domain.
        val authority = getDomainFromUrl(urlString).substringAfterLast('@')
        val host = authority.substringBefore(':')
        val port = authority.substringAfter(':', "").toIntOrNull() ?: -1
        if (appConfig is PortalAppConfig) {
            val serverDomain = ZCURL.getCreatorServerURLWithoutPrefix()
            return isHostInDomain(host, port, serverDomain)
        } else {
            return isHostInDomain(host, port, "creatorexport.zoho.com")
        }
    }

    @JvmStatic
    public fun isCreatorExportUrl(url: URL): Boolean {
        // java.net.URL reports -1 as the port when none is written in the URL, which matches the
        // -1 used by the string overload.
        val host = url.host ?: return false
        if (appConfig is PortalAppConfig) {
            return isHostInDomain(host, url.port, ZCURL.getCreatorServerURLWithoutPrefix())
        }
        return isHostInDomain(host, url.port, "creatorexport.zoho.com")
    }

    /**
     * The port takes part only when the domain itself contains ":". The host must equal the domain
     * or end with "." plus the domain, compared without regard to case. For example, "a.svc.tld"
     * matches "svc.tld" but "badsvc.tld" does not, and "srv" with port 8443 matches "srv:8443"
     * while "srv" with port -1 does not.
     */
    private fun isHostInDomain(host: String, port: Int, domain: String): Boolean {
        if (host.isEmpty() || domain.isEmpty()) {
            return false
        }
        val target = if (domain.contains(':') && port != -1) "$host:$port" else host
        return target.equals(domain, true) || target.endsWith(".$domain", true)
    }
    @JvmStatic
    suspend fun getApprovalDetails(
        zcApplication: ZCApplication?,
        formLinkName: String?,
        recLinkId: String?,
        approvalId: String?
    ): ZCRecordApprovalElement {
        // A null parse result becomes ZCException code 2. Its detail carries the request URL with
        // any authtoken parameter removed, and the API name is attached.
        val approvalDetailsUrlApiExecutor = ZCURL.getApprovalDetailsUrl(zcApplication, formLinkName, recLinkId, approvalId)
        val jsonResp = NetworkUtil.postURLUsingGETMethod(approvalDetailsUrlApiExecutor, "approvalDetailsAPI")
        val zcApprovalElement = JSONParserKt.parseForRecordApprovalElement(jsonResp)
        if(zcApprovalElement != null) {
            return zcApprovalElement
        }
        throw ZCException(getResourceString().getString("an_error_has_occured"),
            2,
            getResourceString().getString(
                    "error_unable_to_get"
                ) + getURLStringForException(approvalDetailsUrlApiExecutor.url, approvalDetailsUrlApiExecutor.nvPair))
            .setApiDetails("Get approval details", approvalDetailsUrlApiExecutor.zcApi)
    }

    /**
     * Performs an approval action on a record of a form.
     *
     * @param zcApplication The ZCApplication object representing the application.
     * @param formLinkName The link name of the form.
     * @param approvalRecordId The ID of the record to perform the action on.
     * @param action The action to be performed.
     * @param comment The comment associated with the action.
     * @return A ZCActionResult object representing the result of the action.
     * @throws ZCException If an error occurs during the execution of the action.
     */
    @JvmStatic
    suspend fun approvalActionOnRecord(
        zcApplication: ZCApplication?,
        formLinkName: String?,
        approvalRecordId: String?,
        action: String?,
        comment: String?
    ): ZCActionResult {
        // The approval action is sent as a GET request. A null parse result throws
        // NullPointerException.
        val approvalActionUrlApiExecutor = ZCURL.getApprovalActionUrl(
            zcApplication,
            formLinkName,
            approvalRecordId,
            action,
            comment
        )
        val jsonResp = NetworkUtil.postURLUsingGETMethod(
            approvalActionUrlApiExecutor,
            "approvalActionAPI"
        )
        return JSONParserKt.parseForApprovalFunctionReturnValues(jsonResp)!!
    }

    /**
     * Retrieves the authentication token for automation purposes.
     *
     * @param urlBase The base URL for authentication.
     * @param userName The username for authentication.
     * @param extraParams The list of additional parameters for the URL.
     * @return The authentication token string.
     * @throws ZCException If the returned authentication token is empty.
     */
    suspend fun getAuthtokenForAutomation(
        urlBase: String?,
        userName: String?,
        extraParams: List<BasicNameValuePair>?
    ): String {
        val automationAuthtokenUrlApiExecutor = ZCURL.getAutomationAuthtokenUrl(urlBase, userName, extraParams)
        // The reply body itself is the token. An empty body is turned into ZCException code 2.
        val response = NetworkUtil.postUrlHttpMethod(automationAuthtokenUrlApiExecutor, "automationAuthtokenAPI", "GET", null, true).response
        if (response.isEmpty()) {
            throw ZCException(getResourceString().getString("an_error_has_occured"),
                2,
                "Automation token is empty")
        }
        return response
    }

    /**
     * Retrieves the portal URL for automation based on the given URL base, workspace name, and application link name.
     *
     * @param urlBase The base URL of the portal.
     * @param workspaceName The name of the workspace.
     * @param appLinkName The application link name.
     * @return The portal URL for automation.
     * @throws ZCException If the portal URL for automation is empty.
     */
    suspend fun getPortalUrlForAutomation(
        urlBase: String?,
        workspaceName: String?,
        appLinkName: String?
    ): String {
        val portalUrlForAutomationApiExecutor = ZCURL.getPortalUrlForAutomation(urlBase, workspaceName, appLinkName)
        // An empty reply is rejected before parsing, so the parser only ever receives non-empty
        // text.
        val portalUrlForAutomation = NetworkUtil.postURLUsingGETMethod(portalUrlForAutomationApiExecutor, "")
        if (portalUrlForAutomation.isEmpty()) {
            throw ZCException(getResourceString().getString("an_error_has_occured"),
                2,
                "Portal URL for Automation is empty")
        }
        return JSONParserKt.parsePortalURLForAutomation(portalUrlForAutomation)
    }

    /**
     * Splits the given URL on "/". Everything after the first "?" (or, if there is none, the first "=")
     * is kept unsplit and appended to the last segment.
     *
     * @param url The URL to be split.
     * @return An array of URL segments.
     */
    fun splitUrl(url: String?): Array<String> {
        // For example, "a/b/c?x=1/2" gives ["a", "b", "c?x=1/2"], "a/b/" gives ["a", "b"], and "/"
        // gives an empty array, since trailing empty segments are dropped. Null or "" gives [""].
        if (url == null || url.isEmpty()) return arrayOf("")
        var urlWithoutQuery = url
        var queryParams = ""
        var separatorIndex = urlWithoutQuery.indexOf("?")
        if (separatorIndex == -1) {
            separatorIndex = urlWithoutQuery.indexOf("=")
        }
        if (separatorIndex != -1) {
            queryParams = urlWithoutQuery.substring(separatorIndex + 1)
            urlWithoutQuery = url.substring(0, separatorIndex + 1)
        }
        var dataArr = urlWithoutQuery.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
        val emptyUrlQueryParams = dataArr.size==0
        if (!emptyUrlQueryParams) {
            dataArr[dataArr.size - 1] = dataArr[dataArr.size - 1] + queryParams
        }

        return dataArr
    }

    /**
     * Returns a new, empty ZCActionResult for an app invite.
     *
     * @param zcForm The ZCForm object.
     * @param referralCode The referral code for the app invite.
     * @return A new ZCActionResult.
     */
    fun getZCResponseForAppInviteSync(zcForm: ZCForm, referralCode: String): ZCActionResult {
        return ZCActionResult()
    }

    fun setCustomSocketFactoryIfRequired() {
        // Installs the factory only if it is not already in place.
        this.setCustomSocketFactoryIfRequired(false)
    }

    /**
     * Set Custom Socket Factory if required, and wrap the default hostname verifier
     * when SSL errors may be bypassed with consent.
     *
     */
    fun setCustomSocketFactoryIfRequired(forceSet:Boolean) {
        // Replaces the process-wide default socket factory for HttpsURLConnection, which every
        // later connection then uses, unless a CustomSocketFactory is already installed and
        // forceSet is false. The default hostname verifier is wrapped only when
        // bypassSSLErrorWithConsent is set, and never twice. If either listed exception is thrown,
        // it is printed and the earlier defaults stay.
        try {
            if(forceSet || HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                if(buildConfiguration.bypassSSLErrorWithConsent) {
                    val defaultHostName = HttpsURLConnection.getDefaultHostnameVerifier()
                    if(defaultHostName !is CustomHostNameVerifier) {
                        HttpsURLConnection.setDefaultHostnameVerifier(
                            CustomHostNameVerifier(defaultHostName)
                        )
                    }
                }
            }
        }
        catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
    }

    fun interceptHttpConnectionObject(urlConnection: URLConnection) {
        // Gives a single HTTPS connection its own factory bound to its host. Call this before the
        // connection connects, because HttpsURLConnection rejects a new socket factory once it is
        // connected.
        if(buildConfiguration.bypassSSLErrorWithConsent) {
            if(urlConnection is HttpsURLConnection) {
                urlConnection.sslSocketFactory = CustomSocketFactory(urlConnection.url.host)
            }
        }
    }

    /**
     * Switches between the com and com.cn data-centre domains, but only when the current domain is
     * one the server helper supports and the config is not a portal. The creator domain is set
     * first and the accounts domain second, and setDefaultAccountsDomain then recomputes
     * contactsURL. For example, asking for CN while the domain ends in "com" switches, while a
     * domain already ending in "com.cn" is left unchanged.
     */
    @JvmStatic
    fun toggleCreatorDomainForCNServer(isCNServer:Boolean) {

        if(creatorServerHelper.isSupportedServerDomain(defaultCreatorDomain)) {
            if (appConfig !is PortalAppConfig) {
                //Toggling is only done when the app config is not a portal config
                val dcTLD: String = if (isCNServer) "com.cn" else "com"

                val serverDomainForDC = creatorServerHelper.getServerDomainForDC(dcTLD)

                if (serverDomainForDC != null) {
                    val creatorServerDomainForDC = DomainParser.parseDomain(serverDomainForDC)
                    if (creatorServerDomainForDC != null) {
                        if ((isCNServer && (!defaultCreatorDomain.endsWith("com.cn"))) ||
                            (!isCNServer && defaultCreatorDomain.endsWith("com.cn"))
                        ) {
                            if(defaultCreatorDomain != serverDomainForDC){
                                setDefaultCreatorDomain(serverDomainForDC)
                                // The accounts domain is built as the accounts label plus the base
                                // domain of the new server. For example, base "example.com.cn"
                                // gives "accounts.example.com.cn".
                                setDefaultAccountsDomain(accountsServiceNameInUrl+"."+creatorServerDomainForDC.baseDomainWithDC)
                            }
                        }
                    }
                }
            }
        }
    }

    val contactsDomain: String?
        get() = contactsURL

    fun isCodeSignedApp(): Boolean {
        // Only the exact text "true" counts. Null and any other value give false.
        isCodeSignedApp?.let {
            return "true" == it
        }
        return false
    }

    @Throws(ZCException::class)
    suspend fun getAppDetailsForPlatformService(): ZCApplication {
        // Passing false selects the non-bookings variant of the user-info URL. An empty reply and
        // a null parse result both raise ZCException code 2, with the API details attached.
        val zohoUserInfos = ZCURL.getUserInfoForAppServiceUrl(false)
        val userDetails = NetworkUtil.postURLUsingGETMethod(zohoUserInfos, "Service user details api")
        if (userDetails.isEmpty()) {
            throw ZCException(
                resourceString.getString("an_error_has_occured"),
                2, "Empty response while fetching user details"
            )
                .setApiDetails("Fetch app details", zohoUserInfos.zcApi)
        }
        return JSONParserKt.parseAppDetailsForAppService(userDetails)
            ?: throw ZCException(
                resourceString.getString("an_error_has_occured"),
                2, "Error occurred while fetching user details"
            )
                .setApiDetails("Fetch app details", zohoUserInfos.zcApi)
    }

    fun loadRecordsFromOfflineSubmissions(zcForm: ZCForm, equalsCondition: Boolean): ZCReport? {
        return ReportOfflineUtilNew.loadRecordsFromOfflineSubmissions(zcForm, equalsCondition)
    }

    internal fun getPortalDomainFromPortalURL(portalURL:String):String{
        var url = portalURL
        if (url.startsWith("https://") || url.startsWith("http://")) {
            if (url.startsWith("https://") && url.length > 8) {
                url = url.substring(8)
            } else if (url.startsWith("http://") && url.length > 7) {
                url = url.substring(7)
            } else {
                return ""
            }
        }

        lateinit var portalDomain:String
        if (url.contains("/portal/")) {
            portalDomain = url.substring(0, url.indexOf("/portal/"))
        } else if (url == "/") {
            portalDomain = url
        } else {
            portalDomain = url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().firstOrNull() ?: ""
        }
        return portalDomain
    }

    /**
     * The cached file is used only when the caller asks for it and the file exists. Otherwise the
     * details are fetched and, once parsing succeeds, replace the cache file. A parse failure
     * raises ZCException before anything is written.
     */
    suspend fun getAppDetailsForBookingsService(fetchFromCache: Boolean): ZCApplication? {
        val bookingsAppDetailsFile = ZCFileUtil.getBookingsAppDetailsFile()
        var userDetails: String? = null
        val zohoUserInfos = ZCURL.getUserInfoForAppServiceUrl(true)
        val fromCache: Boolean
        if (fetchFromCache && bookingsAppDetailsFile.exists()) {
            fromCache = fetchFromCache
            userDetails = readResponseFromFile(bookingsAppDetailsFile)
        } else {
            fromCache = false
            userDetails = NetworkUtil.postURLUsingGETMethod(zohoUserInfos, "Bookings appdetails api")
        }

        val bookingsApp = JSONParserKt.parseAppDetailsForAppService(userDetails)
        // The fixed theme colour is applied to every bookings app that parses.
        bookingsApp?.themeColor = 10
        if (bookingsApp == null) {
            // A null reply, or one without either "<html" or "<HTML", gives code 2. A reply
            // containing one of those markers gives code 11.
            if (userDetails == null || !userDetails.contains("<html") && !userDetails.contains("<HTML")) {
                throw ZCException(
                    resourceString.getString(
                        "an_error_has_occured"
                    ), 2, "Error occured while fetching app details for bookings service."
                ).setApiDetails("Fetch app details", zohoUserInfos.zcApi)
            }
            throw ZCException(
                resourceString.getString(
                    "an_error_has_occured"
                ), 11, "Error occured while fetching app details for bookings service."
            ).setApiDetails("Fetch app details", zohoUserInfos.zcApi)
        }
        if (!fromCache) {
            if (bookingsAppDetailsFile.exists()) {
                bookingsAppDetailsFile.delete()
            }
            writeResponseToFile(userDetails!!, bookingsAppDetailsFile)
        }
        return bookingsApp
    }

    @JvmStatic
    suspend fun getOnPremiseClientDetails(serverURL: String): HashMap<String, Any> {
        var url = serverURL
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = "https://$url"
        }
        if (url.endsWith("/")) {
            url = url.substring(0, url.length - 1)
        }
        val onPremiseClientDetailsURL = ZCURLNew.getOnPremiseClientDetailsURL(url)
        val httpResult = NetworkUtil.postUrlHttpMethod(onPremiseClientDetailsURL, "On Premise Client Details API", "GET", null, true)
        val clientDetails = JSONParserNew.parseOnPremiseClientDetails(httpResult.response)
        if (clientDetails.isEmpty()) {
            throw ZCException(resourceString.getString("an_error_has_occured"), 2, "Client Details is empty")
        } else if (!clientDetails.containsKey("Accounts_URL")) {
            clientDetails["Accounts_URL"] = "$url/iam"
        }
        return clientDetails
    }

    suspend fun fetchAndSetOnPremiseBuildVersionIfRequired(isNetworkAvailable: Boolean){
        // Fetches only while no version is known, so a version set earlier in the session is kept.
        if (creatorServerVersion == ServerVersion.DEFAULT) {
            fetchAndSetOnPremiseBuildVersion((prefix + "://" + getCreatorServerDomain()), isNetworkAvailable)
        }
    }

    suspend fun fetchAndSetOnPremiseBuildVersion(isNetworkAvailable: Boolean){
        fetchAndSetOnPremiseBuildVersion((prefix + "://" + getCreatorServerDomain()), isNetworkAvailable)
    }

    suspend fun fetchAndSetOnPremiseBuildVersion(serverURL: String, isNetworkAvailable: Boolean) {
        // Resetting first makes apiLayerVersion LATEST while the fetch runs. If the fetch throws,
        // the session is left on DEFAULT rather than on the earlier version.
        creatorServerVersion = ServerVersion.DEFAULT
        creatorServerVersion = getOnPremiseBuildVersion(serverURL, isNetworkAvailable)
    }

    /**
     * mobileInterface must be set, since it is dereferenced with !!. With no stored version the
     * server is asked even when offline. A fetched version is saved back through the interface
     * under the same server URL.
     */
    suspend private fun getOnPremiseBuildVersion(serverURL: String, isNetworkAvailable: Boolean): ServerVersion {
        var version = mobileInterface!!.getServerVersion(serverURL)
        // A stored version is reused only while offline
        if (version == null || isNetworkAvailable) {
            val onPremiseBuildVersionURL = ZCURLNew.getOnPremiseBuildVersionURL(serverURL)
            val httpResult = NetworkUtil.postUrlHttpMethod(onPremiseBuildVersionURL, "On Premise Build Version URL", "GET", null, true)
            version = JSONParserKt.parseOnPremiseWebBuildVersion(httpResult.response)
            mobileInterface!!.storeServerVersion(serverURL, version)
        }
        return version
    }

    /**
     * Encodes the UTF-8 bytes with the given android.util.Base64 flags. For example, "ab" with
     * NO_WRAP gives "YWI=". Null gives "".
     */
    fun getBase64EncodedString(value: String?, flag: Int): String {
        if (value == null) return ""
        val decodedByteArray = value.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(decodedByteArray, flag)
    }

    fun getComponentDetailsSync(zcApp: ZCApplication, componentLinkName: String): NavigableComponent? {
        // Blocks the caller until the component lookup finishes.
        return runBlocking {
            getComponentDetails(zcApp, componentLinkName)
        }
    }

    suspend fun getComponentDetails(zcApp: ZCApplication, componentLinkName: String): NavigableComponent? {
        return getComponentRepository().getComponentDetails(zcApp, componentLinkName)
    }

    fun isCreatorNotification(notificationDataMap: Map<String, String>): Boolean {
        // Parses the whole payload and counts it as a creator notification when the parser returns
        // a model rather than null.
        val zcPushNotification = parsePushNotification(notificationDataMap)
        return zcPushNotification != null
    }

    fun parsePushNotification(notificationDataMap: Map<String, String>): ZCPushNotification? {
        return JSONParserNew.parsePushNotificationResponse(notificationDataMap)
    }

    fun getCustomizedOAuthPortalLoginUrl(iamLoginUrl: String): String {
        return ZCURL.getEncodedURLString(ZCURLNew.getCustomizedOAuthPortalLoginUrl(iamLoginUrl))
    }


    /**
     * Uses the portal's domain without scheme. With no portal, or no domain, defaultCreatorDomain
     * is used. Only when a portal exists and its domain contains one of the two marker substrings
     * tested below is "/portal/" plus the app link name appended. Any other domain is returned as
     * it is.
     */
    val mobilePortalURL: String?
        get() {
            val portal = getZCPortalFromAppConfig()
            var portalDomain = portal?.portalDomainWithoutPrefix

            if (portalDomain == null || portal == null) {
                portalDomain = defaultCreatorDomain
            }

            // Portals hosted on the creator domain are addressed by their app link name
            if (portal != null && (portalDomain!!.contains(".zohocreator.") || portalDomain.contains(".localzohocreator."))) {
                portalDomain = portalDomain + "/portal/" + portal.appLinkName
            }
            return portalDomain
        }

    fun showConsentForInvalidSSLCertificateForDomain(activity: AppCompatActivity, fragment: Fragment?, serverURL: String, requestCode: Int): Boolean {
        // java.net.URI throws URISyntaxException for malformed input, and its host is null when
        // the string has no authority.
        val uri = URI(serverURL)
        var domainName = uri.host
        return CustomSocketFactory.showConsentForInvalidSSLCertificateForDomain(activity, fragment, domainName, requestCode)
    }

    suspend fun getWorkSpaceList(zohoUser: ZOHOUser, fetchFromCache: Boolean): WorkSpaceInfo {
        // Workspace info comes from the workspace repository, and the cache flag decides whether
        // it may be served from stored data.
        return getDaggerAppComponent().getWorkSpaceRepository().getWorkSpaceInfo(fetchFromCache)
    }

    private fun removePrefixAndGetTheMobilePortalUrl(portalAppIdOrPortalDomainName: String): String? {
        var portalAppIdOrPortalDomainName = portalAppIdOrPortalDomainName
        if (portalAppIdOrPortalDomainName.startsWith("https://") || portalAppIdOrPortalDomainName.startsWith("http://")) {
            val index = portalAppIdOrPortalDomainName.indexOf("://") + "://".length
            if (index < portalAppIdOrPortalDomainName.length) {
                portalAppIdOrPortalDomainName = portalAppIdOrPortalDomainName.substring(index)
            } else {
                portalAppIdOrPortalDomainName = ""
            }
        }

        val startIndex = if (portalAppIdOrPortalDomainName.contains("/portal/")) {
            portalAppIdOrPortalDomainName.indexOf("/portal/") + "/portal/".length
        } else {
            0
        }
        val index = portalAppIdOrPortalDomainName.indexOf("/", startIndex)
        if (index != -1) {
            portalAppIdOrPortalDomainName = portalAppIdOrPortalDomainName.substring(0, index)
        }

        return portalAppIdOrPortalDomainName
    }

    @Throws(InterruptedException::class)
    fun checkAuditForPrintSync(report: ZCReport, recordsCount: Int) =
        runBlocking{
            checkAuditForPrint(report, recordsCount)
        }

    /**
     * Adds the report's current criteria to an audit request for "print" with the record count.
     * True only when the reply's "code" is 3000. Any parse error is swallowed and gives false.
     */
    suspend fun checkAuditForPrint(report: ZCReport, recordsCount: Int): Boolean {
        var hasAccessToPrint = false
        val reportCriteria = ArrayList<BasicNameValuePair>()
        ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(report, false, reportCriteria)
        val auditResponse = ReportAPI.V2.printExportAuditURL(report.getZCApp(), report.componentLinkName, null, "print", recordsCount, reportCriteria)
        val responseData = NetworkUtil.postURLUsingPostMethod(auditResponse, "")
        try {
            val responseJson = JSONObject(responseData)
            if (responseJson.has("code") && responseJson.getInt("code") == 3000) {
                hasAccessToPrint = true
            }
        } catch (e: Exception) {
        }
        return hasAccessToPrint
    }

    suspend fun setDefaultWorkSpaceForUser(workSpace: ZCWorkSpace): Boolean {
            val requestURL = ZCURLNew.getSetDefaultWorkSpaceURLV2(workSpace.name)
            val responseData = NetworkUtil.postURLUsingPostMethod(requestURL, "")
            val isSuccess = JSONParserNew.parseSetDefaultWorkSpaceAPIResponse(responseData)
            // On success the in-memory user and the user repository both get the new default
            // workspace id. With no current user, only the server-side change is made.
            if (isSuccess) {
                val currentZOHOUser = ZOHOUser.currentUser
                if (currentZOHOUser != null) {
                    currentZOHOUser.defaultWorkSpaceId = workSpace.workSpaceId
                    getDaggerAppComponent().getUserRepository().setDefaultWorkSpaceId(workSpace.workSpaceId)
                }
            }
        return isSuccess
    }

    @Throws(ZCException::class)
    suspend fun getDemoUsersList(workspaceName:String,appLinkName:String,env:ZCEnvironment):List<ZCDemoUser>{
        val requestUrl = ZCURLNew.getDemoUsersListUrl(workspaceName,appLinkName,env)
        // Demo users are listed for the given workspace, app and environment, and JSONParserNew
        // maps the reply to the list.
        val responseData = NetworkUtil.postURLUsingGETMethod(requestUrl,"")
        return JSONParserNew.parseDemoUsersListResponse(responseData)
    }

    fun getEnvironmentInfoHeaders(zcApp: ZCApplication): HashMap<String, String>? {
        // The default headers come from ZCURLNew for the given application and carry its
        // environment information.
        return ZCURLNew.getDefaultHeaders(zcApp)
    }

    @Throws(UnsupportedEncodingException::class)
    fun getEncodedUrlString(urlPair: URLPair): String {
        return ZCURL.getEncodedURLString(urlPair)
    }

    /**
     * Get the key for caching from header values
     */
    fun getHeadersValueKeyForRequestCache(headers:Map<String,String?>?):String? {
        var keyFromHeadersValue:String? = null
        if (headers != null) {
            val keyBuilder = StringBuilder()
            for (key in headers.keys) {
                val value = headers[key]
                if (("environment" == key || "demo_user_id" == key)) {
                    if (keyBuilder.length > 0) {
                        keyBuilder.append('_')
                    }
                    keyBuilder.append(value)
                }
            }
            keyFromHeadersValue = keyBuilder.toString()
        }
        return keyFromHeadersValue
    }

    /**
     * The two reference listers send the same GET and use the same parser. The component variant
     * only adds the error info to the URL.
     */
    suspend fun getConnectionReferencesForApp(zcApplication: ZCApplication): ArrayList<ZCConnection> {
        val connectionReferencesUrl = ZCURLNew.getConnectionReferencesUrl(zcApplication)
        val jsonData = NetworkUtil.postURLUsingGETMethod(connectionReferencesUrl, "Connection - list api")
        return ConnectionParser.parseConnectionReferencesResponse(jsonData, zcApplication)
    }

    suspend fun getConnectionReferencesForComponent(zcApplication: ZCApplication,connectionsErrorInfo: ConnectionsErrorInfo): ArrayList<ZCConnection> {
        val connectionReferencesUrl = ZCURLNew.getConnectionReferencesUrl(zcApplication,connectionsErrorInfo)
        val jsonData = NetworkUtil.postURLUsingGETMethod(connectionReferencesUrl, "Connection - list api")
        return ConnectionParser.parseConnectionReferencesResponse(jsonData, zcApplication)
    }

    suspend fun getAConnection(zcApplication: ZCApplication, connectionLinkName: String):ZCConnection?{
        val aConnectionUrl = ZCURLNew.getAConnectionUrl(zcApplication, connectionLinkName)
        val jsonData = NetworkUtil.postURLUsingGETMethod(aConnectionUrl, "Connection - single api")
        return ConnectionParser.parseSingleConnection(jsonData, zcApplication)
    }

    suspend fun checkConnectionStatus(
        zcApp: ZCApplication,
        zcConnection: ZCConnection,
    ): ZCConnection {
        val url = ZCURLNew.getCheckConnectionStatusUrl(zcApp, zcConnection)
        // Connection status is read from the HTTP status code of a HEAD request and merged into
        // the given connection.
        return NetworkUtil.postURLUsingHEADMethod(url, "Connection - Auth status").let { ConnectionParser.parseStatusCodeForConnectionStatusAndGetConnection(it, zcConnection) }

    }

    suspend fun checkAuthorizationConnectedToAnyOtherConnection(zcApp: ZCApplication, zcConnection: ZCConnection): Boolean {
        val url = ZCURLNew.getCheckAuthConnectedToOtherConnection(zcApp, zcConnection)
        // This check is also a HEAD request, and its answer is read from the status code alone.
        return NetworkUtil.postURLUsingHEADMethod(url, "Connection - Auth connected to any other connection").let { ConnectionParser.parseStatusCodeForAuthStatus(it) }
    }

    suspend fun getServiceAuthParamsForConnectionAuthorization(zcApplication: ZCApplication, zcConnection: ZCConnection): ZCConnectionForm {
        val serviceAuthParamsUrl = ZCURLNew.getServiceAuthParamsUrlForConnectionAuthorization(zcApplication, zcConnection)
        val result = NetworkUtil.postURLUsingGETMethod(serviceAuthParamsUrl, "Connection - authorization params api")
        return ConnectionParser.parseServiceAuthParamsResponseForConnection(result, zcApplication)
    }

    suspend fun getReferencesForConnection(zcApplication: ZCApplication, zcConnection: ZCConnection): java.util.ArrayList<ConnectionReference> {
        val referencesUrl = ZCURLNew.getReferencesUrlForConnection(zcApplication, zcConnection)
        val result = NetworkUtil.postURLUsingGETMethod(referencesUrl, "Connection - component list api")
        return ConnectionParser.parseConnectionReferences(result)
    }

    suspend fun getExistingAuthorizationsForConnection(
        zcApplication: ZCApplication,
        zcConnection: ZCConnection,
    ): ZCConnectionAuthorizations {
        val authorizationsUrl = ZCURLNew.getAuthorizationsUrlForConnection(zcApplication, zcConnection)
        val result = NetworkUtil.postURLUsingGETMethod(authorizationsUrl, "Connection - authorized accounts api")
        return JSONParserNew.parseExistingAuthorizationsResponseForConnection(result, zcConnection)
    }

    suspend fun reuseAuthorizationForConnection(zcApplication: ZCApplication,
                                                zcConnection: ZCConnection,
                                                zcConnectionAuthorizationData: ZCConnectionAuthorizationData,
                                                authNameForConnection:String?): Boolean{
        val url = ZCURLNew.getReuseAuthorizationUrlForConnection(zcApplication, zcConnection, zcConnectionAuthorizationData)
        // Reusing an authorization is sent as PATCH with no body. Updating the auth name below
        // uses PATCH with the given body.
        val result = NetworkUtil.postURLUsingPatchMethod(url, "Connection - reuse auth api", null)
        return JSONParserNew.parseReuseAuthorizationResponseForConnection(result)
    }

    suspend fun updateAuthNameForConnection(
        zcApplication: ZCApplication,
        zcConnection: ZCConnection,
        body: String,
    ): ZCActionResult {
        val url = ZCURLNew.getUpdateAuthNameUrlForConnection(zcApplication, zcConnection)
        val result = NetworkUtil.postURLUsingPatchMethod(url, "Connection - Update authName api", body)
        return ConnectionParser.parseUpdateAuthNameConnectionResponse(result)
    }



    suspend fun revokeAuthorization(
        zcApplication : ZCApplication,
        zcConnection : ZCConnection): ZCActionResult {
        // Revoking is sent as DELETE, upgrading as POST, and the deprecation and auth-name checks
        // as GET. Each reply is parsed by ConnectionParser.
        val urlPair = ZCURLNew.getRevokeUrlForAuthorization(zcApplication, zcConnection)
        val jsonString = NetworkUtil.postURLUsingDeleteMethod(
            urlPair = urlPair,
            "Connection - Revoke authorization"
        ) as String
        return ConnectionParser.parseRevokeAuthorizationForConnection(jsonString)
    }

    suspend fun upgradeConnection(
        zcApplication: ZCApplication,
        zcConnection: ZCConnection): ZCActionResult {
        val urlPair = ZCURLNew.getUpgradeUrlForConnection(zcApplication, zcConnection)
        val jsonString = NetworkUtil.postURLUsingPostMethod(
            urlPair = urlPair,
            "Connection - Upgrade connection"
        ) as String
        return ConnectionParser.parseUpgradeConnectionResponse(jsonString)
    }

    suspend fun deprecationStatus(zcApplication: ZCApplication): Boolean {
        val urlPair = ZCURLNew.getUrlForDeprecationStatus(zcApplication)
        val jsonString = NetworkUtil.postURLUsingGETMethod(
            urlPair = urlPair,
            "Connection - Deprecation status"
        ) as String
        return ConnectionParser.parseDeprecationStatus(jsonString, zcApplication)
    }

    @Throws(ZCException::class)
    suspend fun authNameCheck(
        zcApplication: ZCApplication,
        zcConnection: ZCConnection,
        authName: String,
        isSwitchAuthNameValidation: Boolean = false
    ): ZCActionResult {
        val urlPair = ZCURLNew.getUrlForAuthNameCheck(zcApplication, zcConnection, authName, isSwitchAuthNameValidation)
        val jsonString = NetworkUtil.postURLUsingGETMethod(
            urlPair,
            "Connection - Auth name check"
        ) as String
        return ConnectionParser.parserAuthNameCheck(jsonString)
    }

    suspend fun createAuthorizationForConnection(
        zcApplication : ZCApplication,
        zcConnection: ZCConnection,
        body : String
    ) : ZCActionResult {
        // The body is sent as given in a POST, and the reply is parsed against the connection it
        // was created for.
        val urlPair = ZCURLNew.getCreateAuthorizationUrlForConnection(zcApplication, zcConnection)
        val result = NetworkUtil.postURLUsingPostMethod(
            urlPair,
            "Connection - create authorization api",
            body
        ) as String
        return JSONParserNew.parseAuthorizationCreationResponseForConnection(
            result,
            zcConnection
        )
    }

    suspend fun optionsForConnection(
        zcApplication: ZCApplication,
        zcConnection: ZCConnection,
        field: ZCField,
        zcConnectionForm: ZCConnectionForm
    ): ArrayList<ZCChoice> {
        // Values of the fields this one depends on are added to the URL, and the options come back
        // from an OPTIONS request.
        val values = zcConnectionForm.getDependentFieldsValuesAsParams(field)
        val urlPair = ZCURLNew.getOptionsUrlForConnection(
            zcApplication,
            zcConnection,
            field.fieldName,
            values
        )
        val result = NetworkUtil.postURLUsingOPTIONSMethod(urlPair, "Connection - options api") as String
        return JSONParserNew.parseOptionsResponseForConnection(result)
    }

    @Throws(ZCException::class)
    suspend fun validateSSLForDomain(serverURL: String) {
        // Makes a plain GET to the server URL and ignores the reply. Callers learn about failure
        // only through the ZCException the request may throw.
        val urlPair = URLPair(serverURL, null, null)
        NetworkUtil.postUrlHttpMethod(urlPair, null, "GET", null, true)
    }

    fun isFormLogsEnabled(): Boolean {
        return buildConfiguration.isFormLogEnabled
    }
    suspend fun getFontDownloadUrls(fontConfig: ZCFontConfig): Map<String, String?> {
        return getDaggerAppComponent().getFontInfoRepository().getFontDownloadUrls(fontConfig)
    }
    suspend fun getCompanyLogoUrls(scopeName: String): URLPair {
        return ZCURLNew.getCompanyLogoUrl(scopeName)
    }
    fun getSharedByFromAppConfig(): String? {
        // An individual app reports its workspace name, a portal reports its sharedBy value, and
        // no config gives null.
        return when (val config = appConfig) {
            is IndividualCreatorAppConfig -> config.workspaceName
            is PortalAppConfig -> config.portal.sharedBy
            else -> null
        }
    }

    @Deprecated("Use any other flow or direct app config object")
    fun requireZCApplicationFromAppConfig(): ZCApplication {
        // Throws NullPointerException when the app config yields no application.
        return getZCApplicationFromAppConfig()!!
    }

    /**
     * Builds or returns the application from the current config. When a user is logged in and the
     * app lacks an application or workspace id (null, empty or "-1"), those ids are filled in from
     * the section list. With force set, that fill is skipped as long as the config itself has both
     * ids. A config of any other type makes the id getters throw IllegalStateException.
     */
    fun getZCApplicationFromAppConfig(force: Boolean = false): ZCApplication? {
        val appId = getZCApplicationIdFromAppConfig()
        val workspaceId = getZCWorkspaceIdFromAppConfig()
        val appIdOrWorkspaceIdIsNull = appId.isNullOrEmpty() || appId == "-1"
                || workspaceId.isNullOrEmpty() || workspaceId == "-1"
        val zcApp: ZCApplication? = when(val config = appConfig) {
            is IndividualCreatorAppConfig -> config.getZcApp()
            is PortalAppConfig -> config.getZcApp()
            else -> null
        }
        // When forced, the app's own ids are only checked if the app config ids are missing
        if(zcApp != null && ZOHOUser.isUserLoggedIn() && (!force || appIdOrWorkspaceIdIsNull)) {
            if (zcApp.applicationID.isNullOrEmpty() || zcApp.applicationID == "-1" || zcApp.workspaceId.isNullOrEmpty() || zcApp.workspaceId == "-1") {
                setAppInfoFromSectionList(zcApp)
            }
        }
        return zcApp
    }

    /**
     * On the main thread the fill runs in an IO coroutine that nobody waits for, so the returned
     * app may still lack its ids. On any other thread runBlocking waits for the fill to finish.
     * Any Throwable is printed and ignored.
     */
    @Deprecated(message = "Use proper flow")
    private fun setAppInfoFromSectionList(zcApp: ZCApplication) {
        try {
            when (Looper.getMainLooper() == Looper.myLooper()) {
                true ->
                    CoroutineScope(Dispatchers.IO).launch {
                        com.zoho.creator.framework.utils.setAppInfoFromSectionList(zcApp)
                    }

                false -> {
                    runBlocking {
                        setAppInfoFromSectionListWithResult(zcApp)
                    }
                }
            }
        } catch (thr: Throwable) {
            thr.printStackTrace()
        }
    }

    /**
     * An application already known to the app repository under the config's id is preferred.
     * Otherwise a new one is built from the config.
     */
    internal fun getNewZCApplicationForAppConfig(appConfig: AppConfig) : ZCApplication? {
        val zcAppId = getZCApplicationIdFromAppConfig(appConfig)
        var zcApp: ZCApplication? = null
        if (zcAppId != null) {
            zcApp = getZCAppRepository().getApplication(zcAppId)
        }
        return zcApp ?: convertAppConfigToZCApplication(appConfig)
    }

    /**
     * An individual config uses its workspace name as owner. A portal config uses sharedBy as
     * owner and "-1" when it has no application id. Both then apply the one-on-one and new-theme
     * adjustments, while other config types give null.
     */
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
                    appConfig.portal.sharedBy,
                    appConfig.portal.appDisplayName,
                    appConfig.portal.appLinkName,
                    false,
                    null
                ).apply {
                    applicationID = appConfig.portal.applicationID ?: "-1"
                    workspaceId = appConfig.portal.workspaceId
                    appConfig.portal.appExtendedInfo?.let { applyExtendedAppInfoConfig(this, it) }
                }
            }
        }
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
     * A non-null config that is neither portal nor individual throws IllegalStateException instead
     * of returning null.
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
     * Follows the same type rules as the id getter above: null for no config,
     * IllegalStateException for an unknown type.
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
        // The tablet theme is used only on tablets that have a tablet config. Otherwise the phone
        // config is used.
        val deviceConfig = if (isTabletUser() && appExtendedInfo.tabletConfig != null) {
            appExtendedInfo.tabletConfig
        } else {
            appExtendedInfo.phoneConfig
        }
        zcApp.themeColor = deviceConfig.themeColor
        zcApp.themeConfig = deviceConfig.themeConfig
    }

    suspend fun closePortalAccount(zcApp: ZCApplication, reason: String, feedback: String): Boolean {
        return getDaggerAppComponent().getUserRepository().deletePortalAccount(zcApp, reason, feedback)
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

    /**
     * A portal accepts its own server domain, and otherwise compares against the portal's
     * creatorServerDomain when it is set. A sub-domain then passes only on the same base domain
     * and with an allowed service label. For example, with server "svc.base.tld",
     * "contacts.base.tld" passes but "other.base.tld" does not. A domain without a dot must match
     * exactly.
     */
    fun isSameAuthorizedDomain(requestedUrlDomain: String) : Boolean {
        var creatorServerDomain = getCreatorServerDomain()
        if (isCreatorLiveServerDomain(requestedUrlDomain)) {
            return true
        } else if (appConfig is PortalAppConfig) {
            if (creatorServerDomain == requestedUrlDomain) {
                return true
            } else {
                (appConfig as PortalAppConfig).portal.creatorServerDomain?.let { creatorServerDomain = it }
            }
        }

        val requestedUrlServicingDomainIndex = requestedUrlDomain.indexOf(".")

        // A sub-domain is allowed only when it is a supported service on the same server domain
        return if (requestedUrlServicingDomainIndex == -1) {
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
     * Several server versions share one API layer, for example V2_1_0 maps to V2_0_0 and V2_3_1 to
     * V2_3_4 map to V2_3_0. The when has no else branch, so a new ServerVersion entry does not
     * compile until it is mapped here.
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
        // Portal account closing is available only from API layer V2_4_0 onward.
        return ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)
    }

    /**
     * Only ZCException is captured into the result. Any other exception propagates, and a lambda
     * returning null gives a result with neither value nor error.
     */
    suspend fun <T> wrapInZCResult(lambda: suspend () -> T?) : ZCResult<T> {
        return try {
            ZCResult(lambda(), null)
        } catch (zce: ZCException) {
            ZCResult(null, zce)
        }
    }

    fun enableOrDisableFeatureTestingHeaders(context: Context, isEnabled: Boolean) {
        // Written to the Login file through the given context. The matching reader uses
        // applicationContext and reports false until initialize has stored it.
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().apply {
            putBoolean("AddFeatureTestingHeaders", isEnabled)
            apply()
        }
    }

    fun isFeatureTestingHeadersEnabled() : Boolean {
        val context = applicationContext ?: return false
        return context.getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("AddFeatureTestingHeaders",false)
    }

    fun enableOrDisableNewThemeForDevelopers(context: Context, isEnabled: Boolean) {
        // The developer theme flags below are written through the passed context but read through
        // applicationContext, so they read false before initialize even when they are set.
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
        // Downloading one's own profile photo is allowed for every configuration except a portal,
        // including when no config is set.
        return (appConfig is PortalAppConfig) == false
    }

    /**
     * True only when the app has a light-theme config inside its UI-mode theme config. A null app
     * or any missing link in that chain gives false.
     */
    fun isNewThemeConfiguredForZCApp(zcApp: ZCApplication?) = zcApp?.themeConfig?.uiModeConfig?.lightTheme?.config != null

    /**
     * Pairs a component's menu info with the section whose link name matched, and either may be
     * null.
     */
    class ZCComponentSearchInfo(val componentInfoModel: AppMenuComponentInfoModel?, val sectionMatchingLinkName: ZCSection?)

    @Throws(ZCException::class)
    suspend fun findLocationsForQuery(query: String): List<CompactAddress?> {

        /**
         * The search is a GET request, with the third argument to postURLUsingGETMethod set to
         * true, and the reply is parsed into compact addresses.
         */
        val urlPair = ZCURLNew.getZohoMapsLocationSearchUrl(query)

        val responseString = NetworkUtil.postURLUsingGETMethod(
            urlPair, "Zoho Maps - Locations API", true
        )
        return JSONParserKt.parseZohoMapsLocationSearchResponse(responseString)
    }

    fun getOtherSupportedServices(): List<String> {
        val requestAppConfig = appConfig
        // Portal configs allow only the contacts label. Every other config, including none, uses
        // the three-label list.
        return if (requestAppConfig is PortalAppConfig) portalOtherSupportedServices else otherSupportedServices
    }

    fun modifyStaticObjectsForPlatformService(zcApp: ZCApplication) {
    }

}
