package com.zoho.creator.framework.apiutil

import android.content.Context
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.notification.NotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.ZCPushNotification
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.utils.ZCResult
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorNotificationUtil

/**
 * Thin suspend facade over ZOHOCreatorNotificationUtil: each server call goes through
 * ZOHOCreator.wrapInZCResult so callers receive a ZCResult instead of handling the failure
 * themselves.
 */
object ZCNotificationAPIUtil {

    /**
     * The `registerForPushNotification` function registers the provided push token with the server to receive push notifications.
     *
     * @param context The context of the app.
     * @param registrationToken The push token to be registered.
     * @param sharedBy The user ID of the sharer.
     * @return A boolean value indicating whether the registration was successful.
     */
    suspend fun registerForPushNotification(
        context: Context?,
        registrationToken: String?,
        sharedBy: String?
    ): ZCResult<Boolean> {
        // The Boolean from the util becomes the success value of the ZCResult, so callers must
        // check both that the result succeeded and that the Boolean is true.
        return ZOHOCreator.wrapInZCResult {
            ZOHOCreatorNotificationUtil.registerForPushNotification(
                context!!, registrationToken!!, sharedBy!!
            )
        }
    }

    /**
     * The `unregisterPushNotification` function unregisters a push token from the server to stop receiving push notifications.
     *
     * @param context The application context.
     * @param sharedBy The user ID of the sharer.
     */
    suspend fun unregisterPushNotification(context: Context?, sharedBy: String?) {
        // The ZCResult is dropped here, so callers get no success or failure signal; a failed
        // unregister is silent and never reaches them.
        ZOHOCreator.wrapInZCResult {
            ZOHOCreatorNotificationUtil.unregisterPushNotification(context!!, sharedBy!!)
        }
    }

    /**
     * The `isCreatorNotification` function checks whether a given `notificationDataMap` belongs to a Creator notification.
     *
     * @param notificationDataMap The map containing notification data.
     * @return `true` if the notification is a Creator notification, `false` otherwise.
     */
    fun isCreatorNotification(notificationDataMap: Map<String, String>): Boolean {
        // Not suspending and not wrapped: this only inspects the map, so any exception from the
        // util reaches the caller directly.
        return ZOHOCreatorNotificationUtil.isCreatorNotification(notificationDataMap)
    }

    /**
     * The `getZCNotification` function extracts a `ZCPushNotification` object from a given `notificationDataMap`.
     *
     * @param notificationDataMap The map containing notification data.
     * @return A `ZCPushNotification` object containing the extracted data.
     */
    fun getZCNotification(notificationDataMap: Map<String, String>): ZCPushNotification {
        // Also unwrapped, so call isCreatorNotification first; this makes no check of its own
        // before handing the map to the util.
        return ZOHOCreatorNotificationUtil.getZCNotification(notificationDataMap)
    }

    /**
     * The `getNotificationCount` function retrieves the notification count from the server.
     *
     * @param zcApp The ZCApplication object associated with the notification.
     * @return The notification count as an integer.
     */
    suspend fun getNotificationCount(zcApp: ZCApplication? = null): ZCResult<Int> {
        // A null zcApp is passed through unchanged; the default of null is what callers get when
        // they omit it.
        return ZOHOCreator.wrapInZCResult { ZOHOCreatorNotificationUtil.getNotificationCount(zcApp) }
    }

    /**
     * The `updateNotificationCount` function updates the notification count on the server.
     *
     * @param zcApp The ZCApplication object associated with the notification.
     * @return A boolean value indicating whether the count update was successful.
     */
    suspend fun updateNotificationCount(zcApp: ZCApplication? = null): ZCResult<Boolean> {
        // The same null default as getNotificationCount, so both calls apply to the same scope
        // when zcApp is left out.
        return ZOHOCreator.wrapInZCResult { ZOHOCreatorNotificationUtil.updateNotificationCount(zcApp) }
    }

    /**
     * The `getNotificationList` function retrieves notifications from the server.
     *
     * @param lastNotificationId The identifier of the last notification received.
     * @param filter The NotificationFilter object used for filtering.
     * @return A `ZCNotificationListInfo` instance containing the notifications.
     */
    suspend fun getNotificationList(
        lastNotificationId: String? = null,
        filter: NotificationFilter? = null
    ): ZCResult<ZCNotificationListInfo> {
        // Both arguments may be null; a null lastNotificationId and a null filter are passed on as
        // they are, leaving the starting page and filtering to the util.
        return ZOHOCreator.wrapInZCResult {
            ZOHOCreatorNotificationUtil.getNotificationList(
                lastNotificationId, filter
            )
        }
    }

    /**
     * The `getNotificationList` function retrieves notifications from the server.
     *
     * @param zcApp The ZCApplication object associated with the notifications.
     * @param lastNotificationId The identifier of the last notification received.
     * @return A `ZCNotificationListInfo` instance containing the notifications.
     */
    @Deprecated("Use getNotificationList(lastNotificationId, filter) to retrieve notifications?.")
    suspend fun getNotificationList(
        zcApp: ZCApplication?,
        lastNotificationId: String? = null
    ): ZCResult<ZCNotificationListInfo> {
        // Kept so existing callers still compile; it takes the application-scoped util overload
        // rather than the filter-based one.
        return ZOHOCreator.wrapInZCResult {
            ZOHOCreatorNotificationUtil.getNotificationList(zcApp, lastNotificationId)
        }
    }


    /**
     * The `markReadOrUnReadNotification` function marks a specific notification as read or unread on the server.
     *
     * @param notification The ZCNotification object to be marked as read or unread.
     * @return A boolean value indicating whether the operation was successful.
     */
    suspend fun markReadOrUnReadNotification(
        zcApp: ZCApplication?, notification: ZCNotification?
    ): ZCResult<Boolean> {
        // The util is given the notification as it stands, so the read or unread direction is
        // taken from that object rather than from a separate flag.
        return ZOHOCreator.wrapInZCResult {
            ZOHOCreatorNotificationUtil.markReadOrUnReadNotification(zcApp, notification!!)
        }
    }

    /**
     * The `markAllNotificationAsRead` function marks all notifications associated with the specified app as read.
     *
     * @param zcApp The ZCApplication object associated with the notifications.
     * @return A boolean value indicating whether the operation was successful.
     */
    suspend fun markAllNotificationAsRead(zcApp: ZCApplication?): ZCResult<Boolean> {
        // The zcApp is passed on unchanged, so which notifications are marked depends on the
        // util's handling of it, including null.
        return ZOHOCreator.wrapInZCResult {
            ZOHOCreatorNotificationUtil.markAllNotificationAsRead(zcApp)
        }
    }

    /**
     * The `clearNotification` function clears a specific notification on the server.
     *
     * @param notification The ZCNotification object to be cleared.
     * @return A boolean value indicating whether the clearing operation was successful.
     */
    suspend fun clearNotification(zcApp: ZCApplication?, notification: ZCNotification?): ZCResult<Boolean> {
        // Only this wrapper returns a ZCResult; callers should refresh any cached list or count
        // themselves after a successful clear.
        return ZOHOCreator.wrapInZCResult {
            ZOHOCreatorNotificationUtil.clearNotification(zcApp, notification)
        }
    }

    /**
     * The `getNotificationInfo` function retrieves detailed information about a ZCNotification using the provided ZCApplication and ZCNotification objects.
     *
     * @param zcApp The ZCApplication object representing the current ZCApplication context.
     * @param zcNotification The ZCNotification object containing the notification for which details are requested.
     * @return A ZCAbstractNotificationDetail object containing detailed information about the specified notification.
     */
    suspend fun getNotificationInfo(
        zcApp: ZCApplication?, zcNotification: ZCNotification?
    ): ZCResult<ZCAbstractNotificationDetail> {
        return ZOHOCreator.wrapInZCResult {
            // The util method is getNotificationDetails; this wrapper only renames it, so search
            // for that name when tracing behaviour.
            ZOHOCreatorNotificationUtil.getNotificationDetails(zcApp, zcNotification!!)
        }
    }

}
