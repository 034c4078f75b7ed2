/*
 * One row: a list of LeftValue entries plus CellValue entries keyed by string.
 */
package com.zoho.iot.reports.newreportmethod

data class ReportRow(
    val leftValues: List<LeftValue>,
    val values: Map<String, CellValue>,
)
