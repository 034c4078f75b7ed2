/*
 * Returns the content type of the item found at a lazy-list index.
 */
package com.zoho.iot.dashboard_mvi

class DashboardWidgetListContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
): (Int) -> Any? {
    override fun invoke(
        index: Int
    ): Any? = contentType(items[index])
}
