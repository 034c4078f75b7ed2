/*
 * Exposes push-notification registration and in-app notification operations as one stateless
 * object that forwards each call to ZOHOCreator or its notification repository. Every call that
 * takes a ZCApplication first runs checkAndFetchAppInfo. That order matters because the same app
 * object is then handed to the repository, so ids filled in by the lookup are the ones it reads.
 * Push payload handling is synchronous: isCreatorNotification tests a data map and
 * getZCNotification parses it.
 */
package com.zoho.creator.framework.utils

import android.content.Context
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.ZCPushNotification
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail

object ZOHOCreatorNotificationUtil {

    // Loads the app info when the workspace or application id is missing.
    private suspend fun checkAndFetchAppInfo(zcApp: ZCApplication?) {
        // A null app skips the lookup entirely, and callers still pass that null on to the
        // repository.
        zcApp?.let { app ->
            if (app.workspaceId.isNullOrEmpty() || app.applicationID.isEmpty()) {
                ZOHOCreator.getAppInfoRepository().getAppInfoAndSetToZCApp(app, false)
            }
        }
    }

    suspend fun registerForPushNotification(
        context: Context,
        registrationToken: String,
        sharedBy: String
    ): Boolean {
        return ZOHOCreator.registerPushNotification(context, registrationToken, null, sharedBy)
    }

    suspend fun unregisterPushNotification(context: Context, sharedBy: String) {
        ZOHOCreator.unRegisterPushNotification(context, sharedBy)
    }

    fun isCreatorNotification(notificationDataMap: Map<String, String>): Boolean {
        return ZOHOCreator.isCreatorNotification(notificationDataMap)
    }

    fun getZCNotification(notificationDataMap: Map<String, String>): ZCPushNotification {
        // The !! turns a null parse result into a NullPointerException, so only maps the parser
        // accepts may be passed here.
        return ZOHOCreator.parsePushNotification(notificationDataMap)!!
    }

    suspend fun getNotificationCount(zcApp: ZCApplication? = null): Int {
        checkAndFetchAppInfo(zcApp)
        return ZOHOCreator.getDaggerAppComponent().getNotificationRepository().getNotificationCount(zcApp)
    }

    suspend fun updateNotificationCount(zcApp: ZCApplication? = null): Boolean {
        checkAndFetchAppInfo(zcApp)
        return ZOHOCreator.getDaggerAppComponent().getNotificationRepository().updateNotificationCount(zcApp)
    }

    suspend fun getNotificationList(
        lastNotificationId: String? = null,
        filter: NotificationFilter? = null
    ): ZCNotificationListInfo? {
        // This overload takes no app, so no app info lookup runs, and lastNotificationId and
        // filter go straight to getNotificationListNew.
        return ZOHOCreator.getNotificationListNew(lastNotificationId, filter)
    }

    suspend fun getNotificationList(
        zcApp: ZCApplication?,
        lastNotificationId: String?
    ): ZCNotificationListInfo? {
        checkAndFetchAppInfo(zcApp)
        // With a null app both ids passed here are null, and this overload always sends null in
        // the filter slot.
        return ZOHOCreator.getDaggerAppComponent().getNotificationRepository().getNotificationList(
            zcApp?.workspaceId,
            zcApp?.applicationID,
            lastNotificationId,
            null
        )
    }

    suspend fun markReadOrUnReadNotification(
        zcApp: ZCApplication?,
        notification: ZCNotification
    ): Boolean {
        checkAndFetchAppInfo(zcApp)
        // Captured before the request so the flip below is based on the state the request was made
        // with, not on anything the repository call may change.
        val isRead = notification.isRead
        val status = ZOHOCreator.getDaggerAppComponent().getNotificationRepository().markNotificationReadOrUnRead(
            zcApp,
            notification
        )
        // Only a successful call flips the local flag: isRead true with status true leaves it
        // false, while status false leaves it true.
        if (status) {
            notification.isRead = !isRead
        }
        return status
    }

    /**
     * Like the other app-scoped calls, this one runs checkAndFetchAppInfo first, so the app's
     * missing ids are filled in before they are passed on.
     */
    suspend fun markAllNotificationAsRead(zcApp: ZCApplication?): Boolean {
        checkAndFetchAppInfo(zcApp)
        return ZOHOCreator.getDaggerAppComponent().getNotificationRepository().markAllNotificationAsRead(zcApp)
    }

    suspend fun clearNotification(zcApp: ZCApplication?, notification: ZCNotification?): Boolean {
        checkAndFetchAppInfo(zcApp)
        return ZOHOCreator.getDaggerAppComponent().getNotificationRepository().markClearNotification(
            zcApp,
            notification
        )
    }

    suspend fun getNotificationDetails(zcApp: ZCApplication?, zcNotification:ZCNotification): ZCAbstractNotificationDetail? {
        checkAndFetchAppInfo(zcApp)
        // Only the notification's rfId and category are passed on, not the notification object
        // itself.
        return ZOHOCreator.notificationRepository.getNotificationDetails(
            zcApp,
            zcNotification.rfId,
            zcNotification.category
        )
    }
}
