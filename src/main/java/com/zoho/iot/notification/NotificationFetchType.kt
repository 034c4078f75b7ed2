/*
 * Names the fetch filters for notifications: all, unread or read.
 */
package com.zoho.iot.notification

enum class NotificationFetchType {
    all,
    unread,
    read
}
