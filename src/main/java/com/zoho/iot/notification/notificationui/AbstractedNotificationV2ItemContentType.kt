/*
 * Maps an index to a content type by applying contentType to the item stored at that index.
 */
package com.zoho.iot.notification.notificationui

internal class AbstractedNotificationV2ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
