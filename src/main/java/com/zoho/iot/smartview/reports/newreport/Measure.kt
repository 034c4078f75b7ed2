/*
 * Describes one measure by its name, unit, type, aggregation, decimal places and flags; all twelve
 * properties default to empty, false or zero values.
 */
package com.zoho.iot.smartview.reports.newreport

data class Measure(
    val entity_idx: Int = 0,
    val measure_data_id: String = "",
    val unit: String = "",
    val is_pii: Boolean = false,
    val name: String = "",
    val icon: String = "",
    val aggregation: String = "",
    val id: String = "",
    val type: String = "",
    val data_type_group: String = "",
    val is_sortable: Boolean = false,
    val decimal_places: Int = 0
)
