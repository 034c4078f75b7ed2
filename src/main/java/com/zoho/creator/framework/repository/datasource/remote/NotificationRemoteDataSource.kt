/*
 * Declares the suspending remote calls behind notifications: counting them, paging through the
 * list, loading one notification's details, fetching the filters, and marking, clearing or
 * count-update actions. Most calls take a nullable ZCApplication, so they can be made without an
 * application. The scope this gives is left to implementations. All four write calls declare
 * JSONException and report their outcome as a Boolean in NetworkResponse.
 */
package com.zoho.creator.framework.repository.datasource.remote

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.notification.NotificationAppFilter
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.utils.NetworkResponse
import org.json.JSONException

interface NotificationRemoteDataSource {

    suspend fun getNotificationCount(zcApp : ZCApplication?) : NetworkResponse<Int>

    /**
     * Every parameter here is nullable, and the application is named by appLinkName rather than by
     * a ZCApplication.
     */
    suspend fun getNotificationList(sharedBy : String?, appLinkName : String?, lastNotificationId : String?, filter: NotificationFilter?)
    : NetworkResponse<ZCNotificationListInfo>

    suspend fun getNotificationDetails(zcApp : ZCApplication?,
                                       notificationId : String?, notificationType: ZCNotificationCategory?): NetworkResponse<ZCAbstractNotificationDetail>

    @Throws(JSONException::class)
    suspend fun markAllNotificationAsRead(zcApp : ZCApplication?) : NetworkResponse<Boolean>

    suspend fun getNotificationFilters(): NetworkResponse<List<NotificationAppFilter>>

    @Throws(JSONException::class)
    suspend fun clearNotification(zcApp : ZCApplication?, notification: ZCNotification) : NetworkResponse<Boolean>

    @Throws(JSONException::class)
    suspend fun markNotificationReadOrUnRead(zcApp : ZCApplication?, notification: ZCNotification) : NetworkResponse<Boolean>

    @Throws(JSONException::class)
    suspend fun updateNotificationCount(zcApp : ZCApplication?) : NetworkResponse<Boolean>
}
