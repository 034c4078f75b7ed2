package com.zoho.iot.datepicker

// Maps a grid index to the key of the item at that position.
private class MonthGridKey(private val key: (Any?) -> Any, private val items: List<Any?>) :
    (Int) -> Any {
    /**
     * index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
