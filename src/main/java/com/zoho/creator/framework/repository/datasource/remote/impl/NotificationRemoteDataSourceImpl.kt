/*
 * Fetches, updates and clears the current user's notifications on the server and wraps every
 * outcome in a NetworkResponse. Each method takes a start time first, then performs one request.
 * The request goes either through a CreatorNetworkUtil helper or through a JSON body built here
 * and sent with NetworkUtil. Each method parses the reply and returns a success holding the parsed
 * value, the raw response and that start time. A ZCException raised while requesting or parsing
 * becomes a failure with the same start time instead of propagating; other exception types are not
 * caught. The class keeps no fields, so no state carries over from one call to the next.
 */
package com.zoho.creator.framework.repository.datasource.remote.impl

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.repository.datasource.remote.NotificationRemoteDataSource
import com.zoho.creator.framework.utils.APIVersion
import com.zoho.creator.framework.utils.CreatorNetworkUtil
import com.zoho.creator.framework.utils.JSONParserNew
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.NetworkResponseParserUtil
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONObject

/**
 * Injectable through an empty constructor; every call builds everything it needs locally.
 */
class NotificationRemoteDataSourceImpl @Inject constructor(): NotificationRemoteDataSource {
    override suspend fun getNotificationList(sharedBy:String?,appLinkName:String?,lastNotificationID:String?,notificationFilter: NotificationFilter?): NetworkResponse<ZCNotificationListInfo> {
        val apiVersion = APIVersion.V2
        // Captured before the request so that both the success and the failure results carry the
        // same starting timestamp.
        var begineTime = System.currentTimeMillis()
        try {
            val response = CreatorNetworkUtil.getNotificationListResponse(sharedBy, appLinkName, lastNotificationID, notificationFilter, apiVersion)
            val notificationListInfo = NetworkResponseParserUtil.parseNotificationListResponse(apiVersion, response)
            // A null parse result is turned into a ZCException with the localized generic error
            // message, code 2 and API details. The catch below then returns it as a failure rather
            // than a success with no data.
            if (notificationListInfo == null){
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "").setApiDetails("Fetch notification list",null)
            }else{
                return NetworkResponse.success(notificationListInfo, response, begineTime)
            }
        }catch (e: ZCException){
            return NetworkResponse.failure(e, begineTime)
        }


    }

    override suspend fun getNotificationFilters(): NetworkResponse<List<NotificationAppFilter>> {
        val apiVersion = APIVersion.V2
        var begineTime = System.currentTimeMillis()
        try {
            val response = CreatorNetworkUtil.getNotificationFiltersResponse(apiVersion)
            val filterList = NetworkResponseParserUtil.parseNotificationFiltersResponse(apiVersion, response)
            // Same null guard as the list fetch: a filter list that could not be parsed is
            // reported as a failure tagged "Fetch notification filters".
            if (filterList == null){
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "").setApiDetails("Fetch notification filters",null)
            }else{
                return NetworkResponse.success(filterList, response, begineTime)
            }
        }catch (e: ZCException){
            return NetworkResponse.failure(e, begineTime)
        }
    }

    /**
     * Toggles the notification's read state: the request sends the opposite of
     * notification.isRead. For example, a notification with isRead true produces "is_read": false,
     * which asks the server to mark it unread.
     */
    override suspend fun markNotificationReadOrUnRead(zcApp: ZCApplication?, notification: ZCNotification): NetworkResponse<Boolean> {
        var begineTime = System.currentTimeMillis()
        try {
            val markReadOrUnReadURL = ZCURLNew.getMarkReadOrUnReadNotification()
            val dataObject = JSONObject()
            val notificationIDarray = JSONArray()
            // The server takes an array of IDs; only this notification's rfId goes into it, so the
            // array always has exactly one element.
            notificationIDarray.put(notification.rfId)
            dataObject.put("notification_ids", notificationIDarray)
            dataObject.put("is_read", !notification.isRead)
            // The channel is computed even when zcApp is null; the helper receives the nullable
            // app as is.
            dataObject.put("channel", CreatorNetworkUtil.getNotificationChannel(zcApp))
            // Scope and application IDs are added only when an app is given; with a null app the
            // body carries just the IDs, the read flag and the channel.
            if (zcApp != null){
                dataObject.put("scope_id", zcApp.workspaceId)
                dataObject.put("application_id", zcApp.applicationID)
            }
            val mainObject = JSONObject()
            // The whole payload is nested under a top-level "data" key, giving {"data": {...}}.
            mainObject.put("data",dataObject)
            // Sent with the PATCH method; the parser turns the reply into the Boolean returned in
            // the success.
            val response = NetworkUtil.postURLUsingPatchMethod(markReadOrUnReadURL, "Mark read or unread notification", mainObject.toString())
            val parseResponse = JSONParserNew.parseMarkReadOrUnReadResponse(response)
            return NetworkResponse.success(parseResponse, response, begineTime)
        }catch (e: ZCException){
            return NetworkResponse.failure(e, begineTime)
        }

    }

    /**
     * Unlike the single-notification toggle, no notification IDs are sent, so the request covers
     * all notifications, narrowed only by the optional scope fields below.
     */
    override suspend fun markAllNotificationAsRead(zcApp: ZCApplication?): NetworkResponse<Boolean> {
        var begineTime = System.currentTimeMillis()
        try {
            val markReadOrUnReadURL = ZCURLNew.getMarkAllNotificationAsReadURL()
            val dataObject = JSONObject()
            dataObject.put("is_read", "true")
            dataObject.put("channel", CreatorNetworkUtil.getNotificationChannel(zcApp))
            if (zcApp != null){
                dataObject.put("scope_id", zcApp.workspaceId)
                dataObject.put("application_id", zcApp.applicationID)
            }
            val mainObject = JSONObject()
            mainObject.put("data",dataObject)
            // Sent as PATCH with the same nested "data" payload shape as the single toggle.
            val response = NetworkUtil.postURLUsingPatchMethod(markReadOrUnReadURL, "Mark read or unread notification", mainObject.toString())
            val parseResponse = JSONParserNew.parseAllNotificationAsReadResponse(response)
            return NetworkResponse.success(parseResponse, response, begineTime)
        }catch (e: ZCException){
            return NetworkResponse.failure(e, begineTime)
        }
    }

    /**
     * Removes one notification, identified by its rfId, using the same body layout as the read
     * toggle but with no read flag.
     */
    override suspend fun clearNotification(zcApp: ZCApplication?, notification: ZCNotification): NetworkResponse<Boolean> {
        var begineTime = System.currentTimeMillis()
        try {
            val clearNotificationURL = ZCURLNew.getClearNotificationURL()
            val dataObject = JSONObject()
            val notificationIDarray = JSONArray()
            notificationIDarray.put(notification.rfId)
            dataObject.put("notification_ids", notificationIDarray)
            dataObject.put("channel", CreatorNetworkUtil.getNotificationChannel(zcApp))
            if (zcApp != null){
                dataObject.put("scope_id", zcApp.workspaceId)
                dataObject.put("application_id", zcApp.applicationID)
            }
            val mainObject = JSONObject()
            mainObject.put("data",dataObject)
            // Sent with the DELETE method while still carrying a JSON body.
            val response = NetworkUtil.postURLUsingDeleteMethod(clearNotificationURL, "Mark read or unread notification", mainObject.toString())
            // The reply is read with the same parser that the mark-all call uses.
            val parseResponse = JSONParserNew.parseAllNotificationAsReadResponse(response)
            return NetworkResponse.success(parseResponse, response, begineTime)
        }catch (e: ZCException){
            return NetworkResponse.failure(e, begineTime)
        }
    }

    /**
     * Returns the notification count parsed from the V2 response. There is no null check here, so
     * whatever the parser returns is wrapped as a success.
     */
    override suspend fun getNotificationCount(zcApp: ZCApplication?): NetworkResponse<Int> {
        var begineTime = System.currentTimeMillis()
        val apiVersion = APIVersion.V2
        try {
            val response = CreatorNetworkUtil.getNotificationCountResponse(apiVersion, zcApp)
            val notificationCount = NetworkResponseParserUtil.parseNotificationCountResponse(apiVersion, response)
            return NetworkResponse.success(notificationCount, response, begineTime)
        }catch (e: ZCException){
            return NetworkResponse.failure(e, begineTime)
        }
    }

    override suspend fun updateNotificationCount(zcApp: ZCApplication?): NetworkResponse<Boolean> {
        var begineTime = System.currentTimeMillis()
        val apiVersion = APIVersion.V2
        try {
            // Posts a count update for the optional app; the parser reports whether the server
            // accepted it as a Boolean.
            val response = CreatorNetworkUtil.updateNotificationCountResponse(apiVersion, zcApp)
            val updatedSuccessfully = NetworkResponseParserUtil.parseUpdateNotificationCountResponse(apiVersion, response)
            return NetworkResponse.success(updatedSuccessfully, response, begineTime)
        }catch (e: ZCException){
            return NetworkResponse.failure(e, begineTime)
        }
    }

    /**
     * Callers must pass a non-null zcApp, notificationId and notificationType. The !! operators
     * throw NullPointerException, which the ZCException catch below does not handle, so the
     * exception reaches the caller instead of becoming a failure response.
     */
    override suspend fun getNotificationDetails(zcApp: ZCApplication?, notificationId: String?,notificationType: ZCNotificationCategory?): NetworkResponse<ZCAbstractNotificationDetail> {
        var begineTime = System.currentTimeMillis()
        val apiVersion = APIVersion.V2
        try {
            val response = CreatorNetworkUtil.getNotificationRecordDetails(zcApp!!, apiVersion, notificationId!!)
            // The notification category is handed to the parser along with the response, and the
            // parsed detail is returned as its ZCAbstractNotificationDetail type.
            val notificationDetails = NetworkResponseParserUtil.parseNotificationDetailsResponse(apiVersion, response,notificationType!!)
            return NetworkResponse.success(notificationDetails, response, begineTime)
        }catch (e: ZCException){
            return NetworkResponse.failure(e, begineTime)
        }
    }
}
