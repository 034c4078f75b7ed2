/*
 * A key function that ignores its item and always returns null.
 */
package com.zoho.iot.notification.notificationui

private object AbstractedNotificationFilterNullItemKey : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? {
        return null
    }
}
