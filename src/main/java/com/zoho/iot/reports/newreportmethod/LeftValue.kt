/*
 * Pairs a name with a recordId; ReportRow keeps a list of these.
 */
package com.zoho.iot.reports.newreportmethod

data class LeftValue(
    val name: String,
    val recordId: String,
)
