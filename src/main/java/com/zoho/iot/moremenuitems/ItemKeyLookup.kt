package com.zoho.iot.moremenuitems

// Maps a list index to the key of the item at that position.
internal class ItemKeyLookup<T>(private val key: (T) -> Any, private val items: List<T>): (Int) -> Any {
    /**
     * Index must be in range of items; otherwise the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
