/*
 * Turns a per-item content-type function into an index-based lookup over items.
 */
package com.zoho.iot.dataExplorer

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(value: Int): Any? {
        return contentType(items[value])
    }
}
