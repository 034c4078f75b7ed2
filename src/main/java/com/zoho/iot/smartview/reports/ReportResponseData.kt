/*
 * Pairs a measure id and entity index with a string value.
 */
package com.zoho.iot.smartview.reports

data class ReportResponseData(
    val measureId: String,
    val entityIndex: Int,
    val value: String)
