/*
 * Holds a widget's name, ids, type and flags as a ZIotChartWidget, compared by value.
 */
package com.zoho.iot.dashboard_mvi

data class EmptyChartWidget(
    val name: String, val id: String, val recordId: String,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isShow: Boolean,
) : ZIotChartWidget
