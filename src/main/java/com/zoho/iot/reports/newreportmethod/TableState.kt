/*
 * Holds a table's left column metadata, entity groups and rows; rowColumnSwap defaults to false
 * when omitted.
 */
package com.zoho.iot.reports.newreportmethod

data class TableState(
    val leftColumns: List<LeftColMeta>,
    val groups: List<EntityGroup>,
    val rows: List<ReportRow>,
    val rowColumnSwap: Boolean = false
)
