/*
 * Adapts a key(index, item) function to an index-only lookup over a list.
 */
package com.zoho.iot.main

class IndexedItemKey(private val key: (index: Int, item: Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override operator fun invoke(it: Int): Any {
        val item = items[it]
        return key(it, item)
    }
}
