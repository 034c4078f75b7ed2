package com.zoho.iot.main

/**
 * Always returns null, so every item shares one content type.
 */
class IndexedItemContentType(private val items: List<Any?>) : (Int) -> Any? {
    override operator fun invoke(it: Int): Any? {
        // Still indexes items, so an out-of-range index throws.
        items[it]
        // No content type is defined for the items.
        return null
    }
}
