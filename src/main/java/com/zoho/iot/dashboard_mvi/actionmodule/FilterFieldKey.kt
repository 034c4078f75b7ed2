/*
 * Maps a list index to the key computed for that FieldList item.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

class FilterFieldKey(private val key: (Any) -> Any, private val items: List<FieldList>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
