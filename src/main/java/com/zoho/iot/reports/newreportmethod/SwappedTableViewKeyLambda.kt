/*
 * Builds each row key from the index and items[index]; out-of-range indices throw.
 */
package com.zoho.iot.reports.newreportmethod

class SwappedTableViewKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
