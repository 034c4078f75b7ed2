/*
 * Gives every index a null content type, though it still reads items[index], which throws when the
 * index is out of range.
 */
package com.zoho.iot.screens.maps.views

class LocationHistoryItemsIndexedContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
