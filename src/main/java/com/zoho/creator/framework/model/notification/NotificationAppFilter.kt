/*
 * Notification filter that carries a filter value, display name and scope name.
 */
package com.zoho.creator.framework.model.notification

class NotificationAppFilter(val filterValue: String,val displayName: String,val scopeName: String): NotificationFilter() {
    override fun isFilterPassed(notification: ZCNotification): Boolean {
        return false
    }
}
