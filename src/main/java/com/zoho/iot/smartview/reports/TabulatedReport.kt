/*
 * Joins the ZIotReport fields with a TabulatedType payload as a data class with field-wise
 * equality.
 */
package com.zoho.iot.smartview.reports

data class TabulatedReport(
    override val viewConfig: ConfigData,
    val tabulatedTypeData: TabulatedType,
    override val name: String,
    override val id: String,
    override val widgetType: String,
    override val reportType: String,
    override val aggregatedMode: String): ZIotReport {
}
