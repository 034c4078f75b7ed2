/*
 * Builds a no-argument action that requests marking the notification as read, passing its sKey and
 * fdk, either possibly null.
 */
package com.zoho.iot.notification.notificationui

import com.zoho.iot.notification.NotificationsMeta

internal class AbstractedNotificationFilterMarkAsRead(
    private val notification: NotificationsMeta,
    private val callMarkAsRead: (String?, String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // A notification already marked read triggers no call.
        if (!notification.isRead) {
            val sKey = notification.sKey
            val fdk = notification.fdk
            callMarkAsRead(sKey, fdk)
        }
    }
}
