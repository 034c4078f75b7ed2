/*
 * Content-type function that returns null for any item, so no item gets its own type.
 */
package com.zoho.iot.dashboard_mvi

object DashboardWidgetListNullContentType: (Any?) -> Nothing? {
    override fun invoke(
        item: Any?
    ): Nothing? = null
}
