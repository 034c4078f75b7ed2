package com.zoho.creator.framework.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.dagger.AppComponent
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.parser.ConnectionParser
import java.io.UnsupportedEncodingException
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

object ZOHOCreator {

    private lateinit var daggerAppComponent: AppComponent

    var defaultCreatorDomain: String? = null

    val mobilePortalURL: String?
        get() {
            val portal = getZCPortalFromAppConfig()
            var portalDomain = portal?.portalDomainWithoutPrefix

            // Falls back to defaultCreatorDomain when there is no portal config or it has no
            // domain; the result may still be null if that default is unset.
            if (portalDomain == null || portal == null) {
                portalDomain = defaultCreatorDomain
            }

            // Portals hosted on the creator domain are addressed by their app link name
            if (portal != null && (portalDomain!!.contains(".zohocreator.") || portalDomain.contains(".localzohocreator."))) {
                portalDomain = portalDomain + "/portal/" + portal.appLinkName
            }
            return portalDomain
        }

    /**
     * Only the host of serverURL is passed on, so consent applies per domain, not per full URL.
     * URI throws on a malformed string.
     */
    fun showConsentForInvalidSSLCertificateForDomain(activity: AppCompatActivity, fragment: Fragment?, serverURL: String, requestCode: Int): Boolean {
        val uri = URI(serverURL)
        var domainName = uri.host
        return CustomSocketFactory.showConsentForInvalidSSLCertificateForDomain(activity, fragment, domainName, requestCode)
    }

    /**
     * The zohoUser argument is not used; the repository decides which user's workspaces are
     * returned.
     */
    suspend fun getWorkSpaceList(zohoUser: ZOHOUser, fetchFromCache: Boolean): WorkSpaceInfo {
        return daggerAppComponent.workSpaceRepository.getWorkSpaceInfo(fetchFromCache)
    }

    private fun removePrefixAndGetTheMobilePortalUrl(portalAppIdOrPortalDomainName: String): String? {
        var portalAppIdOrPortalDomainName = portalAppIdOrPortalDomainName
        if (portalAppIdOrPortalDomainName.startsWith("https://") || portalAppIdOrPortalDomainName.startsWith("http://")) {
            val index = portalAppIdOrPortalDomainName.indexOf("://") + "://".length
            // A URL that ends right after "://" has no host part, so the result becomes empty
            // instead of calling substring past the end.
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
     * Returns true only when the audit response JSON has "code" equal to 3000; any other code,
     * unparsable body or missing field leaves the result false, so print access is denied by
     * default.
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

    /**
     * The current user and the user repository are updated only after the server reports success,
     * so the local default never runs ahead of the server. If no user is signed in, the server
     * change still stands and true is returned.
     */
    suspend fun setDefaultWorkSpaceForUser(workSpace: ZCWorkSpace): Boolean {
            val requestURL = ZCURLNew.getSetDefaultWorkSpaceURLV2(workSpace.name)
            val responseData = NetworkUtil.postURLUsingPostMethod(requestURL, "")
            val isSuccess = JSONParserNew.parseSetDefaultWorkSpaceAPIResponse(responseData)
            if (isSuccess) {
                val currentZOHOUser = ZOHOUser.getCurrentUser()
                if (currentZOHOUser != null) {
                    currentZOHOUser.setDefaultWorkSpaceId(workSpace.workSpaceId)
                    daggerAppComponent.userRepository.setDefaultWorkSpaceId(workSpace.workSpaceId)
                }
            }
        return isSuccess
    }

    @Throws(ZCException::class)
    suspend fun getDemoUsersList(workspaceName:String,appLinkName:String,env:ZCEnvironment):List<ZCDemoUser>{
        val requestUrl = ZCURLNew.getDemoUsersListUrl(workspaceName,appLinkName,env)
        val responseData = NetworkUtil.postURLUsingGETMethod(requestUrl,"")
        return JSONParserNew.parseDemoUsersListResponse(responseData)
    }

    fun getEnvironmentInfoHeaders(zcApp: ZCApplication): HashMap<String, String?> {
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
}
