package com.zoho.iot.reports

/**
 * One pivot table of a report: the values of its rows.
 */
data class PivotTable(
    val rowValues: List<String>
)
