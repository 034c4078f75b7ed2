/*
 * Maps a list index to key applied to that item.
 */
package com.zoho.iot.global_search

class GlobalSearchKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
