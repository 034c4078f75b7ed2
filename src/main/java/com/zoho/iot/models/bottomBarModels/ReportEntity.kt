/*
 * Report descriptor holding a view config. Gson fills reportType, widgetType and widgetStyle from
 * snake_case keys.
 */
package com.zoho.iot.models.bottomBarModels

import com.google.gson.annotations.SerializedName
import com.zoho.iot.dashboard_mvi.ReportData

data class ReportEntity(
    val is_template: Boolean,
    @SerializedName("report_type")
    val reportType: String,
    val name: String,
    val id: String,
    @SerializedName("widget_type")
    val widgetType: String,
    @SerializedName("widget_style")
    val widgetStyle: String,
    val viewConfig: ReportData.Report.ViewConfig
)
