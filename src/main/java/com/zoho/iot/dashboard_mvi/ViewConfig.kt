/*
 * Immutable report view settings: layout strings, a row/column swap flag, and x and y axis
 * definitions.
 */
package com.zoho.iot.dashboard_mvi

data class ViewConfig(
    val analytics_mode: String,
    val grouping_type: String,
    val matrix_view_type: String,
    val row_column_swap: Boolean,
    val table_type: String,
    val xaxis: List<Xaxi>,
    val yaxis: Yaxis,
)
