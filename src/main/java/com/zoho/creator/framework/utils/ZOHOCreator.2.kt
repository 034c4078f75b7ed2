package com.zoho.creator.framework.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appdashboard.AppDashboardModel
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.server.CreatorServerHelper
import com.zoho.creator.framework.server.utils.DomainParser
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import java.util.Properties
import java.util.ResourceBundle
import kotlin.jvm.JvmStatic

object ZOHOCreator {

    @JvmStatic
    var buildConfiguration: BuildConfiguration
    var configuredApplication: ZCApplication? = null
    var userAgentString:String? = null
    private var zcDeviceInfo:String? = null

    private var userSelectedLanguageForApplicationHashMap = HashMap<String, String>()
    private val props = Properties()
    private var _internalResourceString: ResourceBundle? = null

    internal var isDeviceTypeSet = false

    private var applicationContext: Context? = null

    private var applicationPackageName: String? = null

    private var isCodeSignedApp:String? = null

    private var isUISDK = false

    private var creatorServiceNameInUrl: String
    private val crmServiceNameInUrl: String
    private val contactsServiceNameInUrl: String
    private val accountsServiceNameInUrl: String
    private val previewEngineServiceNameInUrl: String
    private val downloadServiceNameInUrl: String

    private var defaultCreatorDomain: String? = null
    private var defaultAccountsDomain: String? = null

    private var contactsURL: String? = null
    private var crmURL: String? = null
    private var previewEngineUrl: String? = null
    private var downloadServerUrl: String? = null
    private var creatorServiceNameForUDServer: String? = null

    private var creatorServerHelper: CreatorServerHelper

    private var deviceType = 0

    private var defaultLocale: Locale? = null

    val isNotificationListingFeatureSupported : Boolean
        get() = ApiLayerUtil.sinceVersion(APILayerVersion.V2_2_0)

    /**
     * Upper-cases only the first character; null or empty input gives "".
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

    @JvmStatic
    fun initialize(context: Context) {
        try {
            applicationContext = context.applicationContext
            applicationPackageName = context.packageName
            ZOHOCreator.setProperty("FILES_DIR_PATH", context.filesDir.path)
            val packageInstance = context.packageManager.getPackageInfo(context.packageName, 0)

            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL

            var deviceName:String
            // Avoids repeating the maker when the model already starts with it, e.g. model "Pixel
            // 7" with manufacturer "Google" gives "Google Pixel 7".
            if (model.startsWith(manufacturer)) {
                deviceName = capitalize(model)
            } else {
                deviceName = capitalize(manufacturer) + " " + model
            }

            val tablet = isTablet(context)
            // 3 = tablet, 2 = phone
            deviceType = if (tablet) 3 else 2
            // Set together with deviceType so readers can tell a real value from the default 0.
            isDeviceTypeSet = true

            var userAgentDeviceName = deviceName
            if (tablet) {
                userAgentDeviceName += " Tablet"
            }

            isCodeSignedApp = "false"

            userAgentString = "${buildConfiguration.userAgentPrefix}/1.6.3(Linux; Android ${Build.VERSION.RELEASE};$userAgentDeviceName)"
            // The suffix records whether the UI SDK or the core SDK is running, taken from isUISDK
            // at initialize time.
            userAgentString += if (isUISDK) "/UIDK" else "/CoreDK"

            // "zcapp_info" is looked up first and "creator_app_info" only when it is absent; with
            // neither, no domain or app config is applied.
            var resourceId = context.resources.getIdentifier("zcapp_info", "raw", context.packageName)
            if (resourceId == 0) {
                resourceId = context.resources.getIdentifier("creator_app_info", "raw", context.packageName)
            }
            if (resourceId != 0) {
                val openRawResource: InputStream = context.resources.openRawResource(resourceId)

                val properties = Properties()
                try {
                    // On a read failure the partly filled Properties are still used, so missing
                    // keys come back null and the guarded blocks below are skipped.
                    properties.load(openRawResource)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                val appOwnerName = properties.getProperty("AppOwnerName",null)
                val appLinkName = properties.getProperty("AppLinkName",null)
                val accountsDomain = properties.getProperty("AccountsDomain",null)
                val creatorDomain = properties.getProperty("CreatorDomain",null)
                val portalUrl = properties.getProperty("PortalURL",null)

                // Both domains must be non-empty before either is stored, so a half-configured
                // file never sets just one.
                if(accountsDomain != null && creatorDomain != null && accountsDomain.isNotEmpty() && creatorDomain.isNotEmpty()) {
                    defaultAccountsDomain = accountsDomain
                    defaultCreatorDomain = creatorDomain
                }

                if (appOwnerName != null && appLinkName != null && appOwnerName.isNotEmpty() && appLinkName.isNotEmpty()) {
                    configuredApplication = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
                }

                val portalId = context.resources.getIdentifier("c_portal", "string", context.packageName)
                // The non-null assertions below throw if PortalURL, AppOwnerName or AppLinkName is
                // missing; the catch logs it and portal config is skipped, as it is for a
                // non-numeric c_portal.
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

            // Built after the raw resource step but uses only device and package data; devicetype
            // is 3 for a tablet and 2 for a phone.
            zcDeviceInfo = "os=2:osversion=${Build.VERSION.RELEASE}:devicename=$deviceName:devicetype=$deviceType:appversion=${packageInstance.versionName}:codesignedapp=$isCodeSignedApp"

            if (!isUISDK) ZCFileUtil.userPrivateDirectory = context.filesDir
        } catch (exception: PackageManager.NameNotFoundException) {
            exception.printStackTrace()
        }
    }

    @JvmStatic
    fun getSelectedLanguageForApplication(appLinkName: String, appOwner: String): String? {
        // The key joins link name and owner with "_", so pairs like ("a_b","c") and ("a","b_c")
        // share an entry.
        return userSelectedLanguageForApplicationHashMap[appLinkName + "_" + appOwner]
    }

    @JvmStatic
    fun setSelectedLanguageForApplication(appLinkName: String, appOwner: String, language: String) {
        userSelectedLanguageForApplicationHashMap[appLinkName + "_" + appOwner] = language
    }

    @JvmStatic
    fun setResourceStringBundle() {
        // Clears the cached bundle so the next lookup is built again for the current default
        // locale.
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
        return fileDownloadApiHelper.getFileDownloadURLPair(
                filepath, appOwner, appLinkName, viewLinkName, isImage,
                fieldLinkName, imageResolutionSize, viewIDOfRelatedDataBlock, baseRecordId, relatedRecordID, zcApp
        )
    }

    internal fun getTempFileDownloadUrl(
        filepath: String, appOwner: String, appLinkName: String, viewLinkName: String,
        isImage: Boolean, fieldLinkName:String?, imageResolutionSize:String?,
        viewIDOfRelatedDataBlock: String?,
        recLinkID: String
    ): String {
        // The V2 per-record URL needs a real record id and a field link name; "-1" or a blank
        // field name falls back to the temp-file V2 URL.
        if (recLinkID != "-1" && !fieldLinkName.isNullOrBlank()) {
            return ZCURL.getURLString(ZCURLNew.getFileDownloadURLV2(
                    appOwner, appLinkName, viewLinkName, recLinkID, fieldLinkName, filepath, imageResolutionSize,
                    null, viewIDOfRelatedDataBlock, null, null
            ))
        }
        return ZCURL.getURLString(ReportAPI.V2.getTempFileDownloadV2URL(filepath, appOwner, appLinkName, viewLinkName, isImage, fieldLinkName, imageResolutionSize, viewIDOfRelatedDataBlock))
    }

    fun getFileDownloadUrlUsingFilePath(filepath: String): String {
        return JSONParserKt.getUrlFromUrlWithFilePathOnly(Uri.parse(ZCURL.getCreatorServerURL() + "?filepath=/" + filepath))
    }

    fun getBaseReportFromCurrentField(field: ZCColumn): ZOHOCreatorReportUtil.BaseReportPair {
        val baseView = field.baseView!!

        return getBaseReportFromCurrentReport(baseView)
    }

    fun getBaseReportFromCurrentReport(report: ZCReport): ZOHOCreatorReportUtil.BaseReportPair {
        var currentReport = report
        var recordID:String? = null
        var parentRecordID:String? = null

        // Walks up the lookup chain until a report has no base lookup field; each step records the
        // lookup's record id, so parentRecordID ends as the id from the outermost lookup reached.
        while (true) {
            var relReport = currentReport.baseLookupField

            // A related report without its own lookup moves one step up to its base report
            if (relReport == null && currentReport is ZCRelatedReport) {
                // A related report contributes its parent record id before moving to its base
                // report; this id is kept only if that base report has no lookup of its own.
                parentRecordID = currentReport.parentRecordId!!
                currentReport = currentReport.baseReport!!
                relReport = currentReport.baseLookupField
            }

            if (relReport == null) {
                break
            }

            parentRecordID = relReport.baseLookupRecID

            currentReport = relReport.baseView!!
        }

        // "-1" means no concrete parent record, so recordID stays null; it is also null when the
        // starting report had no lookup and was not a related report.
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
        return ZCURL.getEncodedURLString(getFileDownloadURLPairV2(currentReport, currentRecordId, dataBlock, field, filePath, size))
    }

    fun  getFileDownloadURLPairV2(
        currentReport: ZCReport, currentRecordId: String, dataBlock: ZCDatablock?,
        field: ZCColumn, filePath: String, size: String?
    ): URLPair {
        return getFileDownloadURLPairV2(currentReport, currentRecordId, dataBlock, field, null, filePath, size, null)
    }

    fun getFileDownloadURLPairV2(
        currentReport: ZCReport, currentRecordId: String, dataBlock: ZCDatablock?,
        field: ZCColumn, fieldName: String?, filePath: String, size: String?,
        relatedRecordID: String?
    ): URLPair {
        return fileDownloadApiHelper.getFileDownloadURLPairV2(
                currentReport, currentRecordId, dataBlock, field, fieldName, filePath, size, relatedRecordID)
    }

    @JvmStatic
    fun getProperty(key: String): String {
        // Properties.getProperty returns null for an unknown key, and the non-null String return
        // type then throws for a caller reading a key never set.
        return props.getProperty(key)
    }

    @JvmStatic
    fun setProperty(key: String, value: String?) {
        // Properties is a Hashtable, so a null value throws NullPointerException.
        props.setProperty(key, value)
    }

    fun getDefaultAccountsDomain(): String? {
        return defaultAccountsDomain
    }

    fun setDefaultAccountsDomain(defaultAccountsDomain: String) {
        ZOHOCreator.defaultAccountsDomain = defaultAccountsDomain
        // The accounts service name is used as a regex and only its first match is replaced, so
        // the contacts URL is the accounts domain with that one segment swapped.
        contactsURL = defaultAccountsDomain.replaceFirst(Regex(accountsServiceNameInUrl), contactsServiceNameInUrl)
    }

    @Deprecated("")
    internal fun getDefaultCreatorDomain(): String? {
        return defaultCreatorDomain
    }

    fun setDefaultCreatorDomain(defaultCreatorDomain: String) {
        ZOHOCreator.defaultCreatorDomain = defaultCreatorDomain

        var domainInfo = creatorServerHelper.getDomainInfoFromDomainIfSupported(defaultCreatorDomain)

        if (domainInfo == null) {
            domainInfo = DomainParser.parseDomain(defaultCreatorDomain)

            // A parsed domain is accepted only when its base domain with DC equals this one value;
            // any other parse result leaves the service URLs unchanged.
            if (domainInfo?.baseDomainWithDC != "dc1.corp.example") {
                domainInfo = null
            }
        }

        // When no domain info is found, only defaultCreatorDomain changes, and crmURL,
        // previewEngineUrl, downloadServerUrl and the service names keep their earlier values.
        if (domainInfo != null) {
            creatorServiceNameInUrl = domainInfo.serviceName
            // Each service URL is the service name prefixed to the base domain, e.g. service "crm"
            // with base "dc1.corp.example" gives "crm.dc1.corp.example".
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
        // The offline flag is always the opposite of network availability.
        return getSectionListRevamped(zcApp, isNetworkAvailable, isOffline = !isNetworkAvailable)
    }

    @JvmOverloads
    fun getQueryStringParams(queryString: String?, decodeValue: Boolean = true): List<BasicNameValuePair> {
        val params = mutableListOf<BasicNameValuePair>()

        if (queryString == null) {
            return params
        }

        // Trailing empty segments are dropped before parsing
        val pairs = queryString.split(Regex("&"))
        // Only trailing empty segments are dropped, so "a=1&&b=2" still yields an entry with empty
        // name and value for the middle segment, while "a=1&" yields one pair.
        val tokens = pairs.dropLastWhile { it.isEmpty() }.toTypedArray()

        for (token in tokens) {
            var name = token
            var value = ""

            // Splits on the first "=" only, so "k=a=b" gives name "k" and value "a=b"; a token
            // with no "=" becomes a name with an empty value.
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

    internal fun decodeValue(value: String?): String {
        // Null gives an empty string; a malformed escape such as "%zz" makes URLDecoder throw
        // IllegalArgumentException, and the raw value is then returned undecoded.
        var decodedValue = value ?: return ""

        try {
            // URLDecoder also turns "+" into a space, so a literal plus in a value must arrive as
            // "%2B".
            decodedValue = URLDecoder.decode(value, "UTF-8") //NO I18N

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        return decodedValue
    }

    fun getOfflineTableName(zcForm: ZCForm): String {
        // The table name joins link name, owner and component link name with "_", so it is unique
        // only if those parts contain no "_" that could make two names collide.
        return zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName
    }
}
