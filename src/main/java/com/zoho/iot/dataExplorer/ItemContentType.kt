/*
 * Turns a per-item contentType lambda into an index-based lookup over items.
 */
package com.zoho.iot.dataExplorer

class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
