/*
 * Filter choices for notifications: read, unread, or all of them.
 */
package com.zoho.iot.notification.notificationui

enum class NotificationReadMode {
    read, unRead, all
}
