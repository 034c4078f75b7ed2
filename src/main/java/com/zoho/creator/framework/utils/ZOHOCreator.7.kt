package com.zoho.creator.framework.utils

import android.content.Context
import android.net.Uri
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.configuration.app.interfaces.AppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCCondition
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.server.CreatorServerHelper
import java.io.File
import java.net.URL
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.runBlocking
import org.json.JSONException

object ZOHOCreator {

    private var appConfig: AppConfig? = null
    private var mobileInterface: MobileInterface? = null
    private lateinit var creatorServerHelper: CreatorServerHelper

    /**
     * @suppress
     */
    suspend fun reportError(
        context: Context?,
        feedbackMessage: String?,
        includeErrorLogs: Boolean,
        logsUriList: MutableList<Uri>?,
        successCallback: TaskStatusCallback?
    ) {
        // Both calls do nothing when no mobileInterface has been set, and the callback is then
        // never invoked.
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
        // Both null and empty user names are rejected with code 5 before any network call is made.
        if(loginUserName == null || loginUserName.isEmpty()) {
            val errorMsg = getResourceString().getString("an_error_has_occured")
            throw ZCException(errorMsg, 5, "Invalid Login UserName")
        }
        val zcURL = ZCURL.getGalleryAppInstallURL(loginUserName, installAppLinkName)
        val response = NetworkUtil.postURL(zcURL.url, zcURL.nvPair)
        val result = JSONParserKt.parseForGalleryAppInstallation(response)
        // An empty map from the install parser is treated the same as null and raised with code 2,
        // along with the user and app names for diagnosis.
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
        // This blocks the calling thread until the network check finishes, so it must not be
        // called on the main thread.
        return runBlocking {
            isGalleryAppInstalled(loginUserName, taskID)
        }
    }

    /**
     * @suppress
     */
    @Throws(ZCException::class)
    suspend fun isGalleryAppInstalled(loginUserName: String?, taskID: String?): Boolean {
        val paramsMap = getGalleryAppInstalledAppLinkName(loginUserName, taskID)
        // Only a non-empty "ERROR" entry in the parsed map counts as failure; an empty one falls
        // through to the APP_LINK_NAME check.
        if(paramsMap["ERROR"] != null && paramsMap["ERROR"]?.isNotEmpty() == true) {
            val errorMsg = getResourceString().getString("an_error_has_occured")
            throw ZCException(errorMsg, 2, paramsMap["ERROR"])
        }
        // The installation counts as done only once the parser has put an APP_LINK_NAME entry; its
        // value is not inspected.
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
        // This only makes sure the "page-cache" folder exists; the returned file path comes from
        // ZCFileUtil, and a failed mkdir is ignored.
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
        val response2 = NetworkUtil.postURLUsingGETMethod(zcURL, "approvalAPI")
        // The application must already have a link name and owner, or this throws a
        // NullPointerException after the request has been sent.
        val appLinkName = zcApplication.appLinkName!!
        val appOwner = zcApplication.appOwner!!
        return JSONParserKt.parseApprovalListJSON(response2, appLinkName, appOwner)
    }

    /**
     * @suppress
     */
    public fun isValidOperator(fieldType: ZCFieldType, operator: Int): Boolean {
        // "AUTO NUMBER" and "DECISION CHECK BOX" are matched by their toString text, so renaming
        // those enum labels changes which operators are allowed.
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
        val urlDomain = getDomainFromUrl(urlString)
        // A blank domain is never checked against the server lists, so any input without a host
        // returns false early.
        if (urlDomain.isBlank()) {
            return false
        }
        return isCreatorLiveServerDomain(urlDomain)
    }

    public fun isSupportedLiveServerDomain(urlDomain: String): Boolean{
        return isCreatorLiveServerDomain(urlDomain)
    }

    private fun isCreatorLiveServerDomain(urlDomain: String): Boolean {
        // Portal builds accept only their own server domain exactly. Other builds also accept any
        // domain the server helper lists as supported.
        if (appConfig is PortalAppConfig) {
            return ZCURL.getCreatorServerURLWithoutPrefix() == urlDomain
        }
        // creatorServerHelper is lateinit and nothing shown here assigns it, so it must be set
        // before this branch or isCreatorSameServerUrl runs, or the call throws.
        return isCreatorSameServerUrl(urlDomain) || creatorServerHelper.isSupportedServerDomain(urlDomain)
    }

    public fun isCreatorSameServerUrl(urlDomain: String): Boolean {
        val serverDomain = ZCURL.getCreatorServerURLWithoutPrefix()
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
        // Without "://" the whole string is scanned from index 0, so a bare "host/path" input
        // still yields "host"; with it, the scan starts just after the scheme separator.
        var startIndex: Int = urlString.indexOf("://")
        if (startIndex == -1){
            startIndex = 0
        } else {
            startIndex += 3
        }
        var endIndex: Int = urlString.indexOf("/", startIndex, false)
        val hashIndex: Int = urlString.indexOf("#", startIndex, false)
        val questionMarkIndex: Int = urlString.indexOf("?", startIndex, false)
        if (endIndex == -1 || (hashIndex != -1 && hashIndex < endIndex)) {
            endIndex = hashIndex
        }
        if (endIndex == -1 || (questionMarkIndex != -1 && questionMarkIndex < endIndex)) {
            endIndex = questionMarkIndex
        }
        var result: String
        // When none of the three delimiters occurs, the rest of the string is the domain. An empty
        // string yields "" and never throws.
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
        // This returns the raw extracted domain, including a port or user info if present, not a
        // normalised server name.
        val isUrlFromSupportedLiveServer: Boolean = isCreatorLiveUrl(urlString)
        if (isUrlFromSupportedLiveServer) {
            return getDomainFromUrl(urlString)
        }
        return null
    }

    @JvmStatic
    public fun isCreatorExportUrl(urlString: String): Boolean {
        // The domain may carry "user@" and ":port"; keep only the part after the last '@', then
        // split off the port. A missing or non-numeric port becomes -1, matching URL.port's value
        // for an absent port.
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
        val host = url.host ?: return false
        if (appConfig is PortalAppConfig) {
            return isHostInDomain(host, url.port, ZCURL.getCreatorServerURLWithoutPrefix())
        }
        return isHostInDomain(host, url.port, "creatorexport.zoho.com")
    }

    private fun isHostInDomain(host: String, port: Int, domain: String): Boolean {
        // An empty host or domain would otherwise match through equals or endsWith; both are
        // rejected up front.
        if (host.isEmpty() || domain.isEmpty()) {
            return false
        }
        // The port is compared only when the configured domain itself names one and the URL gave a
        // port. For host "x.d" with port 8443 and domain "d:8443", the target is "x.d:8443", which
        // ends with ".d:8443" and so matches.
        val target = if (domain.contains(':') && port != -1) "$host:$port" else host
        // Matching is case-insensitive and accepts the domain itself or any subdomain. The leading
        // dot keeps "evild.com" from matching domain "d.com".
        return target.equals(domain, true) || target.endsWith(".$domain", true)
    }
}
