package com.zoho.creator.framework.utils

import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.configuration.app.interfaces.AppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.BuildConfiguration
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement
import com.zoho.creator.framework.network.CustomSocketFactory
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.network.ssl.CustomHostNameVerifier
import com.zoho.creator.framework.server.CreatorServerHelper
import com.zoho.creator.framework.server.utils.DomainParser
import java.net.URLConnection
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.HttpsURLConnection

/**
 * The lateinit fields must be assigned before any method that reads them is called, or an
 * UninitializedPropertyAccessException is thrown.
 */
object ZOHOCreator {

    private lateinit var appConfig: AppConfig

    private lateinit var accountsServiceNameInUrl: String

    private lateinit var defaultCreatorDomain: String

    private lateinit var creatorServerHelper: CreatorServerHelper

    private lateinit var buildConfiguration: BuildConfiguration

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
    @JvmStatic
    suspend fun getApprovalDetails(
        zcApplication: ZCApplication?,
        formLinkName: String?,
        recLinkId: String?,
        approvalId: String?
    ): ZCRecordApprovalElement {
        val approvalDetailsUrlApiExecutor = ZCURL.getApprovalDetailsUrl(zcApplication, formLinkName, recLinkId, approvalId)
        val jsonResp = NetworkUtil.postURLUsingGETMethod(approvalDetailsUrlApiExecutor, "approvalDetailsAPI")
        val zcApprovalElement = JSONParserKt.parseForRecordApprovalElement(jsonResp)
        // A null parse result is turned into a ZCException that carries the request URL and
        // parameters, so callers always get an element or an exception.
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
        return JSONParserKt.parseForApprovalFunctionReturnValues(jsonResp)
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
        // The raw response body is the token; it is fetched with GET, and the last argument is
        // passed as true.
        val response = NetworkUtil.postUrlHttpMethod(automationAuthtokenUrlApiExecutor, "automationAuthtokenAPI", "GET", null, true).response
        // An empty body is treated as a failure instead of returning an empty token.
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
        val portalUrlForAutomation = NetworkUtil.postURLUsingGETMethod(portalUrlForAutomationApiExecutor, "")
        // The emptiness check is on the raw response, before parsing, so
        // parsePortalURLForAutomation is never given an empty string.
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
        // A null or empty URL gives a one-element array holding "", never an empty array.
        if (url == null || url.isEmpty()) return arrayOf("")
        var url2 = url
        var queryParams = ""
        var separatorIndex = url2.indexOf("?")
        // With no "?", the first "=" is taken as the start of the query instead, so "a/b=c/d" ends
        // in the segment "b=c/d".
        if (separatorIndex == -1) {
            separatorIndex = url2.indexOf("=")
        }
        // Example: "a/b?x=1/2" gives "a/b?" plus "x=1/2"; the split then returns ["a","b?x=1/2"],
        // so slashes inside the query stay in one segment.
        if (separatorIndex != -1) {
            queryParams = url2.substring(separatorIndex + 1)
            url2 = url.substring(0, separatorIndex + 1)
        }
        // Trailing empty segments are dropped, so "a/b/" gives ["a","b"]; a leading "/" still
        // yields an empty first element.
        var dataArr = url2.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
        // This is true when the prefix is made only of slashes, such as "/?q"; in that case the
        // query text is dropped and an empty array is returned.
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
        // Neither argument is used; the result is always a fresh, empty ZCActionResult.
        return ZCActionResult()
    }

    /**
     * Same as setCustomSocketFactoryIfRequired(false): an existing CustomSocketFactory is kept.
     */
    fun setCustomSocketFactoryIfRequired() {
        this.setCustomSocketFactoryIfRequired(false)
    }

    /**
     * Set Custom Socket Factory if required, and wrap the default hostname verifier
     * when SSL errors may be bypassed with consent.
     *
     */
    fun setCustomSocketFactoryIfRequired(forceSet:Boolean) {
        try {
            // The check keeps repeated calls from replacing an installed CustomSocketFactory;
            // forceSet replaces it anyway.
            if(forceSet || HttpsURLConnection.getDefaultSSLSocketFactory() !is CustomSocketFactory) {
                HttpsURLConnection.setDefaultSSLSocketFactory(CustomSocketFactory())
                // The default verifier is wrapped only when the build allows bypassing SSL errors
                // with consent, and only once, so a CustomHostNameVerifier is never wrapped inside
                // another.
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

    /**
     * The per-connection factory is given the URL host; non-HTTPS connections and builds without
     * consent bypass are left untouched.
     */
    fun interceptHttpConnectionObject(urlConnection: URLConnection) {
        if(buildConfiguration.bypassSSLErrorWithConsent) {
            if(urlConnection is HttpsURLConnection) {
                urlConnection.sslSocketFactory = CustomSocketFactory(urlConnection.url.host)
            }
        }
    }

    @JvmStatic
    fun toggleCreatorDomainForCNServer(isCNServer:Boolean) {

        // Nothing changes unless the current default domain is one the server helper supports.
        if(creatorServerHelper.isSupportedServerDomain(defaultCreatorDomain)) {
            if (appConfig !is PortalAppConfig) {
                //Toggling is only done when the app config is not a portal config
                val dcTLD: String = if (isCNServer) "com.cn" else "com"

                val serverDomainForDC = creatorServerHelper.getServerDomainForDC(dcTLD)

                if (serverDomainForDC != null) {
                    val creatorServerDomainForDC = DomainParser.parseDomain(serverDomainForDC)
                    if (creatorServerDomainForDC != null) {
                        // The domains are switched only when the requested server differs from the
                        // current "com.cn" suffix of the default domain, so repeated calls with
                        // the same flag do nothing.
                        if ((isCNServer && (!defaultCreatorDomain.endsWith("com.cn"))) ||
                            (!isCNServer && defaultCreatorDomain.endsWith("com.cn"))
                        ) {
                            if(defaultCreatorDomain != serverDomainForDC){
                                // The Creator domain and the accounts domain are updated together,
                                // and the accounts host becomes accountsServiceNameInUrl, a dot,
                                // and the base domain with DC.
                                setDefaultCreatorDomain(serverDomainForDC)
                                setDefaultAccountsDomain(accountsServiceNameInUrl+"."+creatorServerDomainForDC.baseDomainWithDC)
                            }
                        }
                    }
                }
            }
        }
    }
}
