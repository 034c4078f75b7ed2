/*
 * Wraps a single PushNotification as the data field of a notification model.
 */
package com.zoho.iot.notification

data class NotificationModel (
    val data : PushNotification
)
