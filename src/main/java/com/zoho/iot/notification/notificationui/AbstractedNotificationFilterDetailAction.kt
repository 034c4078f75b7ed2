/*
 * Builds a no-argument action that opens a notification's detail screen, passing the record id,
 * module, sKey and fdk in that order.
 */
package com.zoho.iot.notification.notificationui

import com.zoho.iot.notification.NotificationsMeta

internal class AbstractedNotificationFilterDetailAction(
    private val notification: NotificationsMeta,
    private val navigateToDetailScreen: (String, String, String, String) -> Unit
) : () -> Unit {
    override fun invoke() {
        val recordId = notification.recordInfo.record_id
        val module = notification.recordInfo.module
        val sKey = notification.sKey
        val fdk = notification.fdk

        // All four values must be non-null; if any one is missing, invoking this does nothing and
        // no navigation happens.
        if (recordId != null && module != null && sKey != null && fdk != null) {
            navigateToDetailScreen(
                recordId,
                module,
                sKey,
                fdk
            )
        }
    }
}
