package com.zoho.iot.dashboard_mvi.widgetDetails.oldsdkchart

import java.util.Locale

/**
 * Y-axis title of the detail charts, built like the dashboard axis title: name, unit in brackets
 * and upper-cased aggregation, blank parts left out; "Temp", "C", "avg" gives "Temp (C) - AVG".
 */
fun buildAxisTitleString(label: String, unit: String, aggregation: String): String {
    val axisTitle = StringBuilder()
    label.ifBlank { null }?.let { axisTitle.append(it) }
    unit.ifBlank { null }?.let {
        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" ")
        axisTitle.append("($it)")
    }
    aggregation.ifBlank { null }?.uppercase(Locale.ROOT)?.let {
        axisTitle.takeIf(StringBuilder::isNotEmpty)?.append(" - ")
        axisTitle.append(it)
    }
    return axisTitle.toString()
}
