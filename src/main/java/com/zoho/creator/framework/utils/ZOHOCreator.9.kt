package com.zoho.creator.framework.utils

import android.util.Base64
import com.zoho.creator.framework.api.ServerVersion
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.MobileInterface
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.notification.ZCPushNotification
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.components.report.ReportOfflineUtilNew
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlin.jvm.JvmStatic

object ZOHOCreator {

    private var creatorServerVersion: ServerVersion? = null

    private var contactsURL: String? = null
    private var prefix: String? = null
    private var isCodeSignedApp: String? = null

    private var mobileInterface: MobileInterface? = null

    val contactsDomain: String?
        get() = contactsURL

    fun isCodeSignedApp(): Boolean {
        isCodeSignedApp?.let {
            // Only the exact lowercase string "true" counts; null or any other value means false.
            return "true" == it
        }
        return false
    }

    @Throws(ZCException::class)
    suspend fun getAppDetailsForPlatformService(): ZCApplication {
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
            // With no "/portal/" segment the host is the text before the first "/", e.g.
            // "creator.example.com/app/x" gives "creator.example.com"; an empty input makes split
            // return [""] and yields "".
            portalDomain = url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }
        return portalDomain
    }

    suspend fun getAppDetailsForBookingsService(fetchFromCache: Boolean): ZCApplication? {
        val bookingsAppDetailsFile = ZCFileUtil.getBookingsAppDetailsFile()
        var userDetails: String? = null
        val zohoUserInfos = ZCURL.getUserInfoForAppServiceUrl(true)
        val fromCache: Boolean
        // The cache is used only when asked for and the file exists; otherwise the network is
        // called and fromCache stays false.
        if (fetchFromCache && bookingsAppDetailsFile.exists()) {
            fromCache = fetchFromCache
            userDetails = readResponseFromFile(bookingsAppDetailsFile)
        } else {
            fromCache = false
            userDetails = NetworkUtil.postURLUsingGETMethod(zohoUserInfos, "Bookings appdetails api")
        }

        val bookingsApp = JSONParserKt.parseAppDetailsForAppService(userDetails)
        // Theme color 10 is applied to every parsed bookings app, whether it was read from cache
        // or from the network.
        bookingsApp?.setThemeColor(10)
        if (bookingsApp == null) {
            // A response holding "<html" or "<HTML" is taken as a web page rather than JSON and
            // gets code 11; any other unparsable or null response gets code 2.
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
            // The response is written to the cache only after it parsed into an app, so a bad or
            // HTML response never replaces a good cached copy; a cached read is not rewritten.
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
        if (creatorServerVersion == ServerVersion.DEFAULT) {
            // Only refetches while the version is still DEFAULT, which is also the value left
            // behind after a failed fetch.
            fetchAndSetOnPremiseBuildVersion((prefix + "://" + getCreatorServerDomain()), isNetworkAvailable)
        }
    }

    suspend fun fetchAndSetOnPremiseBuildVersion(isNetworkAvailable: Boolean){
        fetchAndSetOnPremiseBuildVersion((prefix + "://" + getCreatorServerDomain()), isNetworkAvailable)
    }

    suspend fun fetchAndSetOnPremiseBuildVersion(serverURL: String, isNetworkAvailable: Boolean) {
        // The version is reset to DEFAULT before the lookup, so a failing fetch leaves DEFAULT in
        // place and fetchAndSetOnPremiseBuildVersionIfRequired will try again on its next call.
        setCreatorServerVersion(ServerVersion.DEFAULT)
        setCreatorServerVersion(getOnPremiseBuildVersion(serverURL, isNetworkAvailable))
    }

    suspend private fun getOnPremiseBuildVersion(serverURL: String, isNetworkAvailable: Boolean): ServerVersion {
        // Requires mobileInterface to be set before any build version lookup.
        var version = mobileInterface!!.getServerVersion(serverURL)
        // A stored version is reused only while offline
        if (version == null || isNetworkAvailable) {
            val onPremiseBuildVersionURL = ZCURLNew.getOnPremiseBuildVersionURL(serverURL)
            val httpResult = NetworkUtil.postUrlHttpMethod(onPremiseBuildVersionURL, "On Premise Build Version URL", "GET", null, true)
            version = JSONParserKt.parseOnPremiseWebBuildVersion(httpResult.response)
            // The fetched version is stored per serverURL so it can be reused while offline.
            mobileInterface!!.storeServerVersion(serverURL, version)
        }
        return version
    }

    fun getBase64EncodedString(value: String?, flag: Int): String {
        // Null input gives an empty string instead of encoding anything.
        if (value == null) return ""
        val decodedByteArray = value.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(decodedByteArray, flag)
    }

    fun getComponentDetailsSync(zcApp: ZCApplication, componentLinkName: String): NavigableComponent? {
        // Blocks the calling thread until the lookup finishes, so it should not run on the main
        // thread.
        return runBlocking {
            getComponentDetails(zcApp, componentLinkName)
        }
    }

    suspend fun getComponentDetails(zcApp: ZCApplication, componentLinkName: String): NavigableComponent? {
        return getComponentRepository().getComponentDetails(zcApp, componentLinkName)
    }

    fun isCreatorNotification(notificationDataMap: Map<String, String>): Boolean {
        val zcPushNotification = parsePushNotification(notificationDataMap)
        // Any map the parser turns into a notification counts as a Creator notification.
        return zcPushNotification != null
    }

    fun parsePushNotification(notificationDataMap: Map<String, String>): ZCPushNotification? {
        return JSONParserNew.parsePushNotificationResponse(notificationDataMap)
    }

    fun getCustomizedOAuthPortalLoginUrl(iamLoginUrl: String): String {
        return ZCURL.getEncodedURLString(ZCURLNew.getCustomizedOAuthPortalLoginUrl(iamLoginUrl))
    }

}
