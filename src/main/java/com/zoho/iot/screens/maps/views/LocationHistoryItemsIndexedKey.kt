/*
 * Adapts a two-argument key function into a per-index lookup that passes along the item at that
 * index.
 */
package com.zoho.iot.screens.maps.views

class LocationHistoryItemsIndexedKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
