/*
 * Builds a row key by handing key both the index and its item.
 */
package com.zoho.iot.reports.newreportmethod

class CommonTableViewKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
