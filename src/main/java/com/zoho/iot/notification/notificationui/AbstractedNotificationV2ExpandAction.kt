/*
 * Creates a no-argument action that sends the notification's sKey, possibly null, to the expand
 * handler.
 */
package com.zoho.iot.notification.notificationui

import com.zoho.iot.notification.NotificationsMeta

internal class AbstractedNotificationV2ExpandAction(
    private val notificationExpandAction: (String?) -> Unit,
    private val notification: NotificationsMeta
) : () -> Unit {
    override fun invoke() {
        notificationExpandAction(notification.sKey)
    }
}
