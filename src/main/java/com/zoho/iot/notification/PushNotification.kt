/*
 * Holds a push payload's notifications together with its status string.
 */
package com.zoho.iot.notification

data class PushNotification(
    val notifications: Notifications,
    val status: String
)
