/*
 * Read-only holder pairing a NotificationsMeta list with a String key and a Boolean flag.
 */
package com.zoho.iot.notification

data class NotificationWrapper(val notificationMeta: List<NotificationsMeta>, val moreKey: String, val loadMore : Boolean)
