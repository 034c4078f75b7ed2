/*
 * Adapts an (index, item) key function into a key lookup by index alone.
 */
package com.zoho.iot.calendar

class MonthYearPickerItemKey(
    private val key: (Int, String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
