/*
 * Each builder returns a URLPair of a full address and a fresh, mutable parameter list, so callers
 * can add their own pairs before the request is sent. Addresses are assembled by serverURL, which
 * puts the scheme prefix in front of a bare domain read from ZOHOCreator on every call; nothing is
 * cached here, so changed settings take effect on the next call. The old-API helpers stack on one
 * another: getDefaultParams, then the JSON format flag, then the owner. The string helpers turn a
 * URLPair into a query string, parse a URL string back into a URLPair, or mask the parameter
 * values for logging.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.ZCApplication
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Builds the URLs of the older (v1) Creator API and of the other Zoho services, and turns URL
 * pairs into strings. Every server address comes from the settings in ZOHOCreator: the scheme
 * (prefix) and the creator, accounts, export, crm, preview and download domains.
 */
object ZCURL {

    private fun serverURL(domain: String?): String {
        return "${ZOHOCreator.prefix ?: "https"}://$domain"
    }

    @JvmStatic
    fun getCreatorServerURLWithoutPrefix(): String {
        // Empty when no portal address is set.
        return ZOHOCreator.mobilePortalURL ?: ""
    }

    @JvmStatic
    fun getCreatorServerURL(): String {
        return serverURL(getCreatorServerURLWithoutPrefix())
    }

    /**
     * The JVM name is changed because the default getter, getCreatorServerURL, would clash with
     * the static function of the same name on the JVM.
     */
    @get:JvmName("getCreatorServerURLValue")
    val creatorServerURL: String
        get() = getCreatorServerURL()

    @JvmStatic
    fun getAccountsServerURLWithoutPrefix(): String {
        // Empty when no default accounts domain is set; callers pass it through serverURL to get a
        // full address.
        return ZOHOCreator.getDefaultAccountsDomain() ?: ""
    }

    @JvmStatic
    fun getCreatorExportServerURLWithoutPrefix(): String {
        return ZOHOCreator.creatorExportURL
    }

    /**
     * Renamed for the same reason as creatorServerURLValue: the default getter name would clash
     * with the function above.
     */
    @get:JvmName("getCreatorExportServerURLWithoutPrefixValue")
    val creatorExportServerURLWithoutPrefix: String
        get() = getCreatorExportServerURLWithoutPrefix()

    @JvmStatic
    fun getCRMServerURL(): String {
        return serverURL(ZOHOCreator.crmURL)
    }

    @JvmStatic
    fun getPreviewEngineServerURL(): String {
        return serverURL(ZOHOCreator.previewEngineUrl)
    }

    @JvmStatic
    fun getDownloadServerUrl(): String {
        return serverURL(ZOHOCreator.downloadServerUrl)
    }

    /**
     * The parameters every request carries. The list is new on each call, so callers add their
     * own parameters to it.
     */
    @JvmStatic
    fun getDefaultParams(): MutableList<BasicNameValuePair> {
        return ArrayList()
    }

    /**
     * The default parameters of a v2 request; the content type of such requests travels in the
     * headers, so the list is the same either way.
     */
    @JvmStatic
    fun getDefaultParams(isContentTypeNeed: Boolean): MutableList<BasicNameValuePair> {
        return getDefaultParams()
    }

    @JvmStatic
    fun getDefaultParamsOldAPI(isXMLResponse: Boolean): MutableList<BasicNameValuePair> {
        val params = getDefaultParams()
        // Only a JSON request gets format=json; an XML request carries no format parameter at all.
        if (!isXMLResponse) {
            params.add(BasicNameValuePair("format", "json"))
        }
        return params
    }

    @JvmStatic
    fun getParamsWithOwner(ownerName: String?, isXMLResponse: Boolean): MutableList<BasicNameValuePair> {
        val params = getDefaultParamsOldAPI(isXMLResponse)
        // The pair is added even when ownerName is null; getEncodedParamsToString then writes it
        // with an empty value.
        params.add(BasicNameValuePair("zc_ownername", ownerName))
        return params
    }

    @JvmStatic
    fun appListURL(): URLPair {
        // Uses the XML variant, so the list has no format parameter, matching the xml path.
        return URLPair(getCreatorServerURL() + "/api/mobile/xml/applications/", getDefaultParamsOldAPI(true), null)
    }

    @JvmStatic
    fun userPersonalInfoURL(): URLPair {
        // The accounts domain has no scheme, so it goes through serverURL here.
        return URLPair(serverURL(getAccountsServerURLWithoutPrefix()) + "/oauth/user/info", getDefaultParams(), null)
    }

    @JvmStatic
    fun getUserInfoForAppServiceUrl(isPortalUser: Boolean): URLPair {
        val params = getDefaultParams()
        // The flag is sent as the text "true" or "false".
        params.add(BasicNameValuePair("isportaluser", isPortalUser.toString()))
        return URLPair(getCreatorServerURL() + "/api/v2/userinfo", params, null)
    }

    @JvmStatic
    fun getURLForProfileImage(zuid: String): URLPair {
        val params = getDefaultParams()
        params.add(BasicNameValuePair("ID", zuid))
        return URLPair(serverURL(ZOHOCreator.contactsURL) + "/file", params, null)
    }

    /**
     * A property rather than a function, but its getter still builds a new list and URLPair on
     * each read.
     */
    @JvmStatic
    val URLForPersonalPhoto: URLPair
        get() {
            val params = getDefaultParams()
            params.add(BasicNameValuePair("fs", "thumb"))
            return URLPair(serverURL(ZOHOCreator.contactsURL) + "/file", params, null)
        }

    @JvmStatic
    fun getCreatorUpgradeUrl(): URLPair {
        // This URL has no parameters, so the list is null rather than empty.
        return URLPair(getCreatorServerURL() + "/upgrade", null, null)
    }

    @JvmStatic
    fun deleteAuthToken(authToken: String): URLPair {
        val params = getDefaultParams()
        params.add(BasicNameValuePair("AUTHTOKEN", authToken))
        return URLPair(serverURL(getAccountsServerURLWithoutPrefix()) + "/apiauthtoken/delete", params, null)
    }

    @JvmStatic
    fun getGalleryAppInstallURL(loginUserName: String?, installAppLinkName: String?): URLPair {
        // The parameters go in this order: format=json, zc_ownername, then appLinkName.
        val params = getParamsWithOwner(loginUserName, false)
        params.add(BasicNameValuePair("appLinkName", installAppLinkName))
        return URLPair(getCreatorServerURL() + "/api/mobile/gallery/install", params, null)
    }

    @JvmStatic
    fun getGalleryAppInstallationCheckURL(loginUserName: String?, taskID: String?): URLPair {
        val params = getParamsWithOwner(loginUserName, false)
        params.add(BasicNameValuePair("taskID", taskID))
        return URLPair(getCreatorServerURL() + "/api/mobile/gallery/installstatus", params, null)
    }

    @JvmStatic
    fun getApprovalTasksListURL(zcApp: ZCApplication, status: String?, formLinkName: String?, fromId: Int, cachedRecords: Int): URLPair {
        val params = getParamsWithOwner(zcApp.appOwner, false)
        params.add(BasicNameValuePair("status", status))
        // formLinkName is optional; when it is null the server gets no such parameter rather than
        // an empty one.
        if (formLinkName != null) {
            params.add(BasicNameValuePair("formLinkName", formLinkName))
        }
        // The paging values are sent as decimal text; for example fromId 20 and cachedRecords 10
        // give fromIDX=20 and limit=10.
        params.add(BasicNameValuePair("fromIDX", fromId.toString()))
        params.add(BasicNameValuePair("limit", cachedRecords.toString()))
        return URLPair(getCreatorServerURL() + "/api/mobile/json/" + zcApp.appLinkName + "/approvaltasks", params, null)
    }

    @JvmStatic
    fun getApprovalDetailsUrl(zcApp: ZCApplication?, formLinkName: String?, recLinkId: String?, approvalId: String?): URLPair {
        val params = getParamsWithOwner(zcApp?.appOwner, false)
        params.add(BasicNameValuePair("formLinkName", formLinkName))
        params.add(BasicNameValuePair("recLinkID", recLinkId))
        params.add(BasicNameValuePair("approvalID", approvalId))
        return URLPair(getCreatorServerURL() + "/api/mobile/json/" + zcApp?.appLinkName + "/approvaldetails", params, null)
    }

    @JvmStatic
    fun getApprovalActionUrl(zcApp: ZCApplication?, formLinkName: String?, approvalRecordId: String?, action: String?, message: String?): URLPair {
        val params = getParamsWithOwner(zcApp?.appOwner, false)
        params.add(BasicNameValuePair("formLinkName", formLinkName))
        params.add(BasicNameValuePair("recLinkID", approvalRecordId))
        params.add(BasicNameValuePair("action", action))
        params.add(BasicNameValuePair("comments", message))
        return URLPair(getCreatorServerURL() + "/api/mobile/json/" + zcApp?.appLinkName + "/approvalaction", params, null)
    }

    /**
     * urlBase comes from the caller instead of the ZOHOCreator settings; extraParams are appended
     * after username in the order given.
     */
    @JvmStatic
    fun getAutomationAuthtokenUrl(urlBase: String?, userName: String?, extraParams: List<BasicNameValuePair>?): URLPair {
        val params = getDefaultParams()
        params.add(BasicNameValuePair("username", userName))
        if (extraParams != null) {
            params.addAll(extraParams)
        }
        return URLPair("$urlBase/automation/authtoken", params, null)
    }

    @JvmStatic
    fun getPortalUrlForAutomation(urlBase: String?, workspaceName: String?, appLinkName: String?): URLPair {
        return URLPair("$urlBase/api/v2/$workspaceName/$appLinkName/portalurl", getDefaultParams(), null)
    }

    @JvmStatic
    fun getFileDownloadURL(filepath: String, appOwner: String?, appLinkName: String?, viewLinkName: String?, isImage: Boolean, fieldLinkName: String?, imageResolutionSize: String?, viewIDOfRelatedDataBlock: String?): URLPair {
        val params = getParamsWithOwner(appOwner, false)
        params.add(BasicNameValuePair("filepath", filepath))
        params.add(BasicNameValuePair("appLinkName", appLinkName))
        params.add(BasicNameValuePair("viewLinkName", viewLinkName))
        params.add(BasicNameValuePair("fieldLinkName", fieldLinkName))
        // imgsize is sent only for an image request that has a size; the endpoint is chosen by
        // isImage at the return.
        if (isImage && imageResolutionSize != null) {
            params.add(BasicNameValuePair("imgsize", imageResolutionSize))
        }
        if (viewIDOfRelatedDataBlock != null) {
            params.add(BasicNameValuePair("relatedViewID", viewIDOfRelatedDataBlock))
        }
        return URLPair(getCreatorServerURL() + (if (isImage) "/DownloadImage.do" else "/DownloadFile.do"), params, null)
    }

    /**
     * The url with its parameters as a query string, values as they are.
     */
    @JvmStatic
    fun getURLString(urlPair: URLPair): String {
        // nvPair is copied into a new mutable list; a null nvPair stays null.
        return ZOHOCreator.getURLString(urlPair.url, urlPair.nvPair?.toMutableList())
    }

    @JvmStatic
    fun getURLString(url: String, params: List<BasicNameValuePair>?): String {
        return ZOHOCreator.getURLString(url, params)
    }

    @JvmStatic
    fun getEncodedParamsToString(params: List<BasicNameValuePair>?): String {
        // A null list gives an empty query.
        if (params == null) {
            return ""
        }
        // Names and values are form-encoded as UTF-8 and joined with "&"; for example the name "a
        // b" with a null value gives "a+b=".
        return params.joinToString("&") {
            URLEncoder.encode(it.name, "UTF-8") + "=" + URLEncoder.encode(it.value ?: "", "UTF-8")
        }
    }

    /**
     * The url with its parameters URL-encoded as a query string.
     */
    @JvmStatic
    @Throws(java.io.UnsupportedEncodingException::class)
    fun getEncodedURLString(urlPair: URLPair): String {
        val query = getEncodedParamsToString(urlPair.nvPair)
        // With no parameters the url is returned as it is, with no trailing "?".
        if (query.isEmpty()) {
            return urlPair.url
        }
        // A url that already has a query gets "&" instead of "?"; for example "u?x=1" with y=2
        // gives "u?x=1&y=2".
        return urlPair.url + (if (urlPair.url.contains("?")) "&" else "?") + query
    }

    @JvmStatic
    fun getUrlPairFromString(urlString: String, zcApi: ZCAPI?, headers: Map<String, String>?): URLPair {
        val queryIndex = urlString.indexOf('?')
        if (queryIndex < 0) {
            // A url with no "?" gives an empty list, not null.
            return URLPair(urlString, ArrayList(), zcApi, headers)
        }
        val params = ArrayList<BasicNameValuePair>()
        // The split is made at the first "?"; empty parts, such as those from "&&", are skipped.
        for (part in urlString.substring(queryIndex + 1).split("&")) {
            if (part.isEmpty()) {
                continue
            }
            val equalIndex = part.indexOf('=')
            if (equalIndex < 0) {
                // A part with no "=" becomes a parameter with an empty value.
                params.add(BasicNameValuePair(URLDecoder.decode(part, "UTF-8"), ""))
            } else {
                // Only the first "=" separates name from value, so "t=a=b" gives the name t and
                // the value "a=b"; URLDecoder also turns "+" into a space.
                params.add(BasicNameValuePair(URLDecoder.decode(part.substring(0, equalIndex), "UTF-8"), URLDecoder.decode(part.substring(equalIndex + 1), "UTF-8")))
            }
        }
        return URLPair(urlString.substring(0, queryIndex), params, zcApi, headers)
    }

    @JvmStatic
    fun getURLPairFromString(urlString: String): URLPair {
        return getUrlPairFromString(urlString, null, null)
    }

    /**
     * An overload that is not static on the JVM and delegates to getUrlPairFromString.
     */
    fun getURLPairFromString(urlString: String, zcApi: ZCAPI?, headers: Map<String, String>?): URLPair {
        return getUrlPairFromString(urlString, zcApi, headers)
    }

    /**
     * Drops every authtoken parameter (any case) from the list.
     */
    @JvmStatic
    fun removeAuthToken(params: List<BasicNameValuePair>?): List<BasicNameValuePair>? {
        (params as? MutableList<BasicNameValuePair>)?.removeAll { it.name.equals("authtoken", true) }
        // The same list is returned after the in-place removal; the name comparison ignores case,
        // so "AuthToken" and "AUTHTOKEN" are both dropped.
        return params
    }

    /**
     * The url with the values of its query parameters masked, for logs.
     */
    @JvmStatic
    fun maskURL(url: String?): String {
        if (url == null) {
            // A null url gives an empty string, so log calls need no null check.
            return ""
        }
        val queryIndex = url.indexOf('?')
        if (queryIndex < 0) {
            // A url with no query has nothing to mask and is returned unchanged.
            return url
        }
        // Each pair keeps its name and "=" while its value becomes "****"; a part with no "=" is
        // kept whole, so "u?a=1&b" gives "u?a=****&b".
        val maskedQuery = url.substring(queryIndex + 1).split("&").joinToString("&") { part ->
            val equalIndex = part.indexOf('=')
            if (equalIndex < 0) part else part.substring(0, equalIndex + 1) + "****"
        }
        return url.substring(0, queryIndex + 1) + maskedQuery
    }
}
