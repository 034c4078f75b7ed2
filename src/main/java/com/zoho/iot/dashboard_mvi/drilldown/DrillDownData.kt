package com.zoho.iot.dashboard_mvi.drilldown

import org.json.JSONObject

/**
 * The records behind one slice of a widget (its drill-down table): the rows loaded so far, the
 * table's column names, and the paging the server reported (load-more asks for currentPage + 1
 * while hasMoreRecords holds).
 */
data class DrillDownData(
    val rows: List<JSONObject> = emptyList(),
    val columns: List<String> = emptyList(),
    val hasMoreRecords: Boolean = false,
    val totalCount: Int = 0,
    val currentPage: Int = 1,
    val perPage: Int = 10
)
