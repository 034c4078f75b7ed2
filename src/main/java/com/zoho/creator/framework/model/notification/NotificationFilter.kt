/*
 * Base type for predicates that decide whether a ZCNotification passes a filter.
 */
package com.zoho.creator.framework.model.notification

abstract class NotificationFilter {
    abstract fun isFilterPassed(notification: ZCNotification) : Boolean
}
