/*
 * Maps a list index to its item's key through the given function.
 */
package com.zoho.iot.dataExplorer

class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(value: Int): Any? {
        return key(items[value])
    }
}
