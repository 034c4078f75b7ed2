/*
 * Turns a list index into an item key by passing the item at that index to key.
 */
package com.zoho.iot.notification.notificationui

internal class AbstractedNotificationFilterItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
