/*
 * Filters widgets by name and serializes their id and visibility flags into a dashboard save JSON
 * string.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

fun widgetSearchList(originalList: List<ZIotWidget>, query: String): List<ZIotWidget> {
    // Case-insensitive substring match; an empty query matches every widget, keeping original
    // order.
    val list = originalList.filter { widget ->
        widget.name.startsWith(query, ignoreCase = true) ||
            widget.name.contains(query, ignoreCase = true)
    }
    return list.ifEmpty { emptyList() }
}

// Returns the widget unchanged; newStatus is not applied.
fun ZIotWidget.copyStatus(newStatus: Boolean): ZIotWidget {
    return this
}

fun buildSaveJson(dashboardId: String, widgetList:List<ZIotWidget>): String {
    // Each widget becomes its id plus isShow as show, in list order, under the dashboard id.
    val payload = SavePayload(
        dashboards = DashboardData(
            id = dashboardId,
            widgets = widgetList.map { item ->
                WidgetData(
                    id = item.id,
                    show = item.isShow
                )
            }
        )
    )
    return Json.encodeToString(payload)
}
