/*
 * Handles Android notification channels. It deletes a fixed set of old channel ids and builds a
 * channel for a push notification from its category. getNotificationChannel only constructs the
 * NotificationChannel; nothing here registers it with NotificationManager. Each category maps to a
 * fixed id and localized name at default importance, and some categories share an id. The
 * NotificationChannel APIs used here need Android API 26 or higher.
 */
package com.zoho.creator.a.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCPushNotification

object AndroidNotificationUtil {
    /**
     * Delete old notification channel ids.
     */
    fun removeOldNotifications(context: Context) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The deleted ids 1000 to 1004 are all below the ids getNotificationChannel builds (1005
        // to 1009), so this cleanup never removes a current channel.
        notificationManager.deleteNotificationChannel("1000")
        notificationManager.deleteNotificationChannel("1001")
        notificationManager.deleteNotificationChannel("1002")
        notificationManager.deleteNotificationChannel("1003")
        notificationManager.deleteNotificationChannel("1004")
    }

    fun getNotificationChannel(
        context: Context,
        pushNotification: ZCPushNotification
    ): NotificationChannel {
        val notificationChannel: NotificationChannel
        // The when is a statement that must assign the val on every path. A category added to
        // ZCNotificationCategory without a branch here leaves the val unassigned, and compilation
        // fails.
        when (pushNotification.category) {
            // Blueprint transitions and approvals share the pending-actions channel, id 1007.
            ZCNotificationCategory.BLUE_PRINT_TRANSITION, ZCNotificationCategory.APPROVAL -> {
                notificationChannel = NotificationChannel(
                    "1007",
                    context.getResources()
                        .getString(R.string.generalinfo_notification_channel_pending_actions_notifications),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            }

            ZCNotificationCategory.ANNOUNCEMENT -> {
                notificationChannel = NotificationChannel(
                    "1009",
                    context.getResources()
                        .getString(R.string.generalinfo_notification_channel_announcements_notifications),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            }

            ZCNotificationCategory.RECORD -> {
                notificationChannel = NotificationChannel(
                    "1006",
                    context.getResources()
                        .getString(R.string.generalinfo_notification_channel_report_notifications),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            }

            ZCNotificationCategory.UNKNOWN -> {
                notificationChannel = NotificationChannel(
                    "1008",
                    context.getResources()
                        .getString(R.string.generalinfo_notification_channel_miscellaneous_notifications),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            }

            ZCNotificationCategory.RECORD_MOBILE_ONLY -> {
                // Uses the same id, 1006, and the same name as RECORD, so both categories post to
                // one channel.
                notificationChannel = NotificationChannel(
                    "1006",
                    context.getResources()
                        .getString(R.string.generalinfo_notification_channel_report_notifications),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            }

            ZCNotificationCategory.RECORD_MENTIONS -> {
                // Mentions get their own channel, 1005, separate from the other record
                // notifications.
                notificationChannel = NotificationChannel(
                    "1005",
                    context.getResources()
                        .getString(R.string.generalinfo_notification_channel_record_comment_notifications),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            }
        }
        // The returned channel still has to be registered by the caller before notifications can
        // use it.
        return notificationChannel
    }
}
