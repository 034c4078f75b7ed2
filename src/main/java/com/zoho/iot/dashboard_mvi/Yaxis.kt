/*
 * Y-axis definition: entities and measures to plot, plus a Period type nested under ReportData.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.ReportData.Report.ViewConfig.Yaxis.Period

data class Yaxis(
    val entities: List<Entities>,
    val measures: List<Measure>,
    val period: Period,
)
