/*
 * Describes a report with its profiles and view config. Favourite and default flags start false,
 * and widget style and type default to "tabular_reports".
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.dashboard_mvi.ReportData.Report.Profile

data class Report(
    val description: String,
    val id: String,
    val is_default: Boolean = false,
    val is_favourite: Boolean = false,
    val name: String,
    val profiles: List<Profile>,
    val report_type: String,
    val view_config: ViewConfig,
    // Default values
    val widget_style: String = "tabular_reports",
    val widget_type: String = "tabular_reports"
)
