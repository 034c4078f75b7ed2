/*
 * Delivers NotificationContract's OnStart event to the supplied handler.
 */
package com.zoho.iot.notification.notificationui

internal suspend fun sendOnStartEvent(onAction: (NotificationContract.Event) -> Unit) {
    onAction(NotificationContract.Event.OnStart)
}
