/*
 * Lists the notification feed types, with IoTAlarms as the only value.
 */
package com.zoho.iot.notification

enum class NotificationFeedType {
    IoTAlarms,
}
