/*
 * Lists the two custom action kinds a notification can carry.
 */
package com.zoho.iot.notification.notificationui

enum class NotificationCustomActionType {
    visit_webpage, call_to_phone
}
