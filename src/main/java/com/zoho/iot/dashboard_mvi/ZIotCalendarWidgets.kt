package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState
import org.json.JSONObject

/**
 * Data class representing a calendar widget.
 *
 * @property widgetConfig The current configuration of the widget.
 * @property calendarState Mutable state containing the widget's calendar data.
 * @property isExpand Whether the widget is expanded.
 * @property periodData Time interval applied to the calendar.
 * @property showKpiBanner Widget displays KPI banners.
 * @property kpiConfig KPI configuration list.
 */

data class ZIotCalendarWidgets(
    val widgetConfig: JSONObject,
    val calendarState: MutableState<ZIotCalendarValueState>,
    val name: String,
    val id: String,
    val recordId: String,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isShow: Boolean,
    val isExpand: MutableState<Boolean>,
    var periodData: MutableState<PeriodObject?>,
    val showKpiBanner: Boolean,
    val kpiConfig: List<KpiConfig>
) : ZIotCalendarDataWidget
