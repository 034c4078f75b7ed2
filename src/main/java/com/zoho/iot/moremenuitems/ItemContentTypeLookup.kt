package com.zoho.iot.moremenuitems

// Maps a list index to the content type of the item at that position.
internal class ItemContentTypeLookup<T>(private val contentType: (T) -> Any?, private val items: List<T>): (Int) -> Any? {
    /**
     * Index must be within items; an out-of-range index throws from the list lookup.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
