/*
 * Maps a list index to contentType applied to the item there.
 */
package com.zoho.iot.global_search

class GlobalSearchContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
