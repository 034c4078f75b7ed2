/*
 * Wraps the framework's server requests as suspend functions: user details, application lists,
 * font URLs, notifications, sections, reports, app menu spaces, favourites and account closure.
 * Each function gets a URLPair from a URL builder (ZCURL, ZCURLNew, ReportAPI or SectionsAPI),
 * sends it through the NetworkUtil helper for the needed HTTP method, and returns the raw response
 * for the caller to parse. The object keeps no mutable state, so calls are independent and can run
 * in any order. Several functions treat an empty body as failure and throw ZCException with the
 * localized "an_error_has_occured" text and code 2, while the SectionsAPI-backed ones pass the
 * response through unchecked.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.api.SectionsAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.appmenu.components.types.UserComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.network.NetworkUtil
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Document

object CreatorNetworkUtil {

    /**
     * Public counterpart of the private channel constants below; nothing in this object reads it.
     */
    val NOTIFICATION_VERSION : Int = 1
    private const val NOTIFICATION_CHANNEL_MOBILE : Int = 2
    private const val NOTIFICATION_CHANNEL_INDIVIDUAL_APP : Int = 3

    /**
     * Picks the channel from build type and app context: a code-signed build or any non-null app
     * gives NOTIFICATION_CHANNEL_INDIVIDUAL_APP (3), otherwise NOTIFICATION_CHANNEL_MOBILE (2);
     * e.g. an unsigned build with a null app yields 2.
     */
    fun getNotificationChannel(zcApp: ZCApplication?): Int {
        return if (ZOHOCreator.isCodeSignedApp() || zcApp != null) {
            NOTIFICATION_CHANNEL_INDIVIDUAL_APP
        } else {
            NOTIFICATION_CHANNEL_MOBILE
        }
    }

    /**
     * Same decision from raw names; since && binds tighter than ||, an unsigned build needs both
     * scopeName and appLinkName non-empty, so ("ws", "") or (null, "app") falls back to the mobile
     * channel 2.
     */
    fun getNotificationChannel(scopeName : String?, appLinkName : String?): Int {
        return if (ZOHOCreator.isCodeSignedApp() || !scopeName.isNullOrEmpty() && !appLinkName.isNullOrEmpty()) {
            NOTIFICATION_CHANNEL_INDIVIDUAL_APP
        } else {
            NOTIFICATION_CHANNEL_MOBILE
        }
    }

    /**
     * The return type is Any because the two branches return different shapes: the V2 path returns
     * the GET response as received, and any other version returns the parsed XML Document, so
     * callers must check which one they got.
     */
    @Throws(ZCException::class)
    suspend fun getUserDetailsResponse(apiVersion: APIVersion): Any {
        if (apiVersion == APIVersion.V2) {
            val currentUserURLPair: URLPair = ZCURLNew.getUserDetailsURLV2()
            val userDetailsRes = NetworkUtil.postURLUsingGETMethod(
                currentUserURLPair,
                "User Details API"
            )
            // The V2 failure carries a descriptive detail text but no API details, unlike the XML
            // branch below, which attaches the "Fetch ZOHO User" API details with an empty detail
            // text.
            return if (userDetailsRes.isEmpty()) throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                "User details response is empty"
            ) else userDetailsRes
        } else {
            val currentUserURLPair: URLPair = ZCURL.userPersonalInfoURL()
            val userDetailsDoc =
                NetworkUtil.postURLXML(currentUserURLPair.url, currentUserURLPair.nvPair) as Document?
            return if (userDetailsDoc == null) throw ZCException(
                ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2,
                ""
            ).setApiDetails(
                "Fetch ZOHO User",
                currentUserURLPair.zcApi
            ) else userDetailsDoc
        }
    }

    /**
     * A null workspace passes a null name to the V2 URL builder; non-V2 versions ignore the
     * workspace entirely and use the fixed app list URL with its name-value pairs.
     */
    @Throws(ZCException::class)
    suspend fun getApplicationListResponse(workspace : ZCWorkSpace?, apiVersion: APIVersion): String {
        val appListRes: String
        if (apiVersion == APIVersion.V2) {
            val appListURLPair = ZCURLNew.getApplicationListURLV2(workspace?.name)
            appListRes = NetworkUtil.postURLUsingGETMethod(appListURLPair, "App List API") as String
            if (appListRes.isEmpty()) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2, "")
                    .setApiDetails("Fetch application list", appListURLPair.zcApi)
            }
        } else {
            val appListURL = ZCURL.appListURL()
            appListRes = NetworkUtil.postURL(appListURL.url, appListURL.nvPair) as String
            if (appListRes.isEmpty()) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2, "")
                    .setApiDetails("Fetch application list", appListURL.zcApi)
            }
        }
        return appListRes
    }

    /**
     * Builds the URL from the font name alone and fails on an empty body, so a returned string is
     * always non-empty.
     */
    suspend fun getFontStylesResponse(apiVersion: APIVersion, fontName: String): String {
        val pair = ZCURLNew.getFontDownloadUrls(fontName)
        val urlRequestResult = NetworkUtil.postURLUsingGETMethod(pair, "Font Download Url") as String
        if (urlRequestResult.isEmpty()) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                    2, "")
                    .setApiDetails("Fetch font styles download url list", pair.zcApi)
        }
        return urlRequestResult
    }

    /**
     * All filtering and paging inputs (sharedBy, appLinkName, lastNotificationId, filer) go
     * straight into the URL builder; nothing is validated here.
     */
    @Throws(ZCException::class)
    suspend fun getNotificationListResponse(sharedBy: String?, appLinkName: String?, lastNotificationId: String? = null, filer: NotificationFilter?, apiVersion: APIVersion): String {
        val notificationListURL = ZCURLNew.getNotificationListV2New(sharedBy, appLinkName, lastNotificationId, filer)
        val notificationListRes = NetworkUtil.postURLUsingGETMethod(notificationListURL, "Notification List API") as String
        if (notificationListRes.isEmpty()) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2, "")
                .setApiDetails("Fetch notification list", notificationListURL.zcApi)
        }
        return notificationListRes
    }

    @Throws(ZCException::class)
    suspend fun getNotificationFiltersResponse(apiVersion: APIVersion): String {
        val filtersURL: URLPair = ZCURLNew.getNotificationFiltersURL()
        val filterListResponse = NetworkUtil.postURLUsingGETMethod(filtersURL, "Notification Filters API") as String
        if (filterListResponse.isEmpty()) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2, "")
                .setApiDetails("Fetch notification filters", filtersURL.zcApi)
        }
        return filterListResponse
    }

    @Throws(ZCException::class)
    suspend fun getNotificationCountResponse(apiVersion: APIVersion, zcApp: ZCApplication?): String {
        val notificationCountURL: URLPair = ZCURLNew.getNotificationCountURL(zcApp)
        val readNotificationCountRes = NetworkUtil.postURLUsingGETMethod(notificationCountURL, "Notification Count API") as String
        if (readNotificationCountRes.isEmpty()) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2, "")
                .setApiDetails("Get notification count", notificationCountURL.zcApi)
        }
        return readNotificationCountRes
    }

    /**
     * Builds the PATCH body as {"data":{"channel":..}} and, when an app is given, adds its numeric
     * ids; e.g. an unsigned build with no app sends {"data":{"channel":2}}, while an app with
     * workspaceId "12" and applicationID 34 sends
     * {"data":{"channel":3,"scope_id":12,"application_id":34}}.
     */
    @Throws(ZCException::class, JSONException::class)
    suspend fun updateNotificationCountResponse(apiVersion: APIVersion, zcApp: ZCApplication?): String {
        val updateNotificationCountURL: URLPair = ZCURLNew.getUpdateNotificationCountURL(zcApp)
        val updateNotificationJson = JSONObject()
        val updateNotificationJsonData = JSONObject()
        // Uses the app-based overload, so any non-null zcApp here always yields channel 3.
        updateNotificationJsonData.put("channel", getNotificationChannel(zcApp))
        if (zcApp != null) {
            // A non-null app must carry a workspaceId: the !! throws NullPointerException
            // otherwise, and toLong() on a non-numeric string throws NumberFormatException before
            // any request is sent.
            updateNotificationJsonData.put("scope_id", zcApp.workspaceId!!.toLong())
            updateNotificationJsonData.put("application_id", zcApp.applicationID.toLong())
        }
        updateNotificationJson.put("data", updateNotificationJsonData)
        val updateNotificationPayLoad = updateNotificationJson.toString()
        val updateNotificationCountRes = NetworkUtil.postURLUsingPatchMethod(
            updateNotificationCountURL,
            "Notification Count Update API",
            updateNotificationPayLoad
        ) as String
        if (updateNotificationCountRes.isEmpty()) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2, "")
                .setApiDetails("Update notification count", updateNotificationCountURL.zcApi)
        }
        return updateNotificationCountRes
    }

    @Throws(ZCException::class)
    suspend fun getNotificationRecordDetails(zcApp: ZCApplication, apiVersion: APIVersion, notificationId: String): String {
        val notificationInfoURL: URLPair = ZCURLNew.getNotificationDetailsUrl(zcApp, notificationId)
        val response = NetworkUtil.postURLUsingGETMethod(notificationInfoURL, "Get Notification Details API") as String
        if (response.isEmpty()) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2, "")
                .setApiDetails("Get notification details", notificationInfoURL.zcApi)
        }
        return response
    }

    /**
     * Declared nullable, but the cast to String and the empty check mean it only ever returns a
     * non-empty string or throws.
     */
    @Throws(ZCException::class)
    suspend fun getSectionList(zcApp: ZCApplication, apiVersion: APIVersion): String? {
        val sectionListURL: URLPair = ZCURLNew.getSectionListURLV2(zcApp)
        val response = NetworkUtil.postURLUsingGETMethod(sectionListURL, "Section List API") as String
        if (response.isEmpty()) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2, "")
                .setApiDetails("Section List Response is empty", sectionListURL.zcApi)
        }
        return response
    }

    /**
     * The caller's params list is mutated: the URL's own name-value pairs are appended to it, so
     * reusing the same list for a second call sends those pairs twice.
     */
    @Throws(ZCException::class)
    suspend fun getReportResponse(
        apiVersion : APIVersion,
        comp : ZCComponent,
        params: MutableList<BasicNameValuePair>,
        isRecordCursorFlow : Boolean,
    ): String {
        // The cast to UserComponent throws ClassCastException for any other ZCComponent subtype.
        val urlPair: URLPair = ReportAPI.V2.viewURL(
            comp.zcApp,
            comp as UserComponent,
            isRecordCursorFlow
        )
        if (urlPair.nvPair != null) {
            params.addAll(urlPair.nvPair!!)
        }
        val resJsonStr = if (comp.isInternalComponent) {
            // Internal components are requested from the main Creator server without the auth token
            val removedAuthtokenParams = ZCURL.removeAuthToken(params)
            // Swaps only the first occurrence of the configured server URL; the server URL string
            // is used as a regular expression pattern.
            val newUrl = urlPair.url!!.replaceFirst(ZCURL.getCreatorServerURL().toRegex(), "https://creator.zoho.com")
            // The isPublicComponent flag is passed only on this internal-component path.
            NetworkUtil.postURL(newUrl, removedAuthtokenParams, urlPair.headers, isPublicComponent = true) as String
        } else {
            NetworkUtil.postURL(urlPair.url ,params, urlPair.headers) as String
        }
        if (resJsonStr.isEmpty()) {
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),
                2, "Res empty")
                .setApiDetails("Get Report", urlPair.zcApi)
        }
        return resJsonStr
    }

    /**
     * Unlike the list and notification fetchers above, this one and the SectionsAPI-backed
     * functions after it do no empty check, and their nullable cast lets a null response reach the
     * caller.
     */
    @Throws(ZCException::class)
    suspend fun getAppInfoResponse(apiVersion: APIVersion, zcApp: ZCApplication): String? {
        val urlPair: URLPair = SectionsAPI.V2.getAppInfoURL(zcApp)
        return NetworkUtil.postURLUsingGETMethod(urlPair, "App Info") as String?
    }

    @Throws(ZCException::class)
    suspend fun getAppMenuInfoResponse(apiVersion: APIVersion, zcApp: ZCApplication): String? {
        val urlPair: URLPair = SectionsAPI.V2.getAppMenuInfoURL(zcApp)
        return NetworkUtil.postURLUsingGETMethod(urlPair, "App Menu Info") as String?
    }


    /**
     * Fetches the app's default space; the next function takes an explicit spaceId, and both send
     * the same "Space Info" label to NetworkUtil.
     */
    @Throws(ZCException::class)
    suspend fun getAppMenuDefaultSpaceInfoResponse(apiVersion: APIVersion, zcApp: ZCApplication): String? {
        val urlPair: URLPair = SectionsAPI.V2.getAppMenuDefaultSpaceInfoURL(zcApp)
        return NetworkUtil.postURLUsingGETMethod(urlPair, "Space Info") as String?
    }

    @Throws(ZCException::class)
    suspend fun getAppMenuSpaceInfoResponse(apiVersion: APIVersion, zcApp: ZCApplication, spaceId: String): String? {
        val urlPair: URLPair = SectionsAPI.V2.getAppMenuSpaceInfoURL(zcApp, spaceId)
        return NetworkUtil.postURLUsingGETMethod(urlPair, "Space Info") as String?
    }

    /**
     * Reads the favourites list, which the following two functions change: add uses the POST
     * helper and delete uses the DELETE helper, each keyed by component id and base type.
     */
    @Throws(ZCException::class)
    suspend fun getAppFavouriteComponentsResponse(apiVersion: APIVersion, zcApp: ZCApplication): String? {
        val urlPair: URLPair = SectionsAPI.V2.getFavouriteComponentListURL(zcApp)
        return NetworkUtil.postURLUsingGETMethod(urlPair, "Favourite Components List") as String?
    }

    @Throws(ZCException::class, JSONException::class)
    suspend fun getAddFavouriteComponentsResponse(apiVersion: APIVersion, zcApp: ZCApplication, compId: String, compBaseType: Int): String? {
        val urlPair: URLPair = SectionsAPI.V2.getAddComponentToFavouritesURL(zcApp, compId, compBaseType)
        return NetworkUtil.postURLUsingPostMethod(urlPair, "Add to Favourite Components") as String?
    }
    @Throws(ZCException::class, JSONException::class)
    suspend fun getDeleteFavouriteComponentsResponse(apiVersion: APIVersion, zcApp: ZCApplication, compId: String, compBaseType: Int): String? {
        val urlPair: URLPair = SectionsAPI.V2.getDeleteComponentFromFavouritesURL(zcApp, compId, compBaseType)
        return NetworkUtil.postURLUsingDeleteMethod(urlPair, "Delete from Favourite Components") as String?
    }


    /**
     * Although zcApp is nullable in the signature, a null value throws NullPointerException at the
     * !! before the request is sent; the reason and feedback texts go to the URL builder, and the
     * DELETE response is returned without an empty check.
     */
    suspend fun getCloseAccountResponse(zcApp: ZCApplication?, reason: String, feedback: String): String {
        val urlPair: URLPair = ZCURLNew.getCloseAccountUrl(zcApp!!, reason, feedback)
        return NetworkUtil.postURLUsingDeleteMethod(urlPair, "closeAccountAPI") as String

    }
}
