/*
 * Returns the key of the item found at a lazy-list index.
 */
package com.zoho.iot.dashboard_mvi

class DashboardWidgetListKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>
): (Int) -> Any {
    override fun invoke(
        index: Int
    ): Any = key(items[index])
}
