/*
 * Four snake_case string fields, all defaulting to empty, for no-argument construction.
 */
package com.zoho.iot.smartview.reports.newreport

data class GroupBy(
    val label: String = "",
    val type: String = "",
    val sort_order: String = "",
    val key: String = ""
)
