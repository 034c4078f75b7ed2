/*
 * Declares the push notification calls: registration and deregistration, marking notifications
 * read, flag updates, installation id lookup, listing, and badge counts. Most calls return the raw
 * Retrofit response, so callers check the status and parse the body. Only the list and badge count
 * calls return state types.
 */
package com.zoho.iot.networkutils.repos

import com.google.gson.JsonObject
import com.zoho.iot.moremenuitems.PNSBadgeCountState
import com.zoho.iot.notification.NotificationFetchType
import com.zoho.iot.notification.NotificationResponseState
import com.zoho.iot.notification.data.model.NotificationBadgeReset
import okhttp3.ResponseBody
import retrofit2.Response

interface NotificationRepo {
    suspend fun registerPN(url:String,data:JsonObject): Response<ResponseBody>
    suspend fun deRegisterPN(url:String,data:JsonObject): Response<ResponseBody>
    suspend fun markPNSAsRead(url:String,data:JsonObject): Response<ResponseBody>
    suspend fun flagStatusUpdate(url:String,data:JsonObject): Response<ResponseBody>
    suspend fun getPnsInstallationID(url:String): Response<ResponseBody>
    suspend fun markUserNotificationRead(url:String,data:JsonObject): Response<ResponseBody>
    suspend fun getNotificationList(url:String,moreKey:String?,fetchType:NotificationFetchType): NotificationResponseState
    /**
     * Takes only the URL, whereas pnsBadgeCountReset also sends a JSON body and returns the raw
     * response instead of a typed one.
     */
    suspend fun resetBadgeCount(url:String): Response<NotificationBadgeReset>
    suspend fun pnsBadgeCount(url:String): PNSBadgeCountState
    suspend fun pnsBadgeCountReset(url:String,data:JsonObject): Response<ResponseBody>
    suspend fun fcmRegisterAndUnRegisterCall(url:String,data:JsonObject): Response<ResponseBody>
}
