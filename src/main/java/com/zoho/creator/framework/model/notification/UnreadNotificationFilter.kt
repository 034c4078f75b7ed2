/*
 * Passes only notifications whose isRead flag is false when checked.
 */
package com.zoho.creator.framework.model.notification

class UnreadNotificationFilter : NotificationFilter() {
    override fun isFilterPassed(notification: ZCNotification): Boolean {
        return !notification.isRead
    }}
