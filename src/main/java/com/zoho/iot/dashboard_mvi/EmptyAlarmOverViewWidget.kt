package com.zoho.iot.dashboard_mvi

/**
 * An alarm widget of a style other than alarm_overview: it keeps only the widget's id and name.
 */
data class EmptyAlarmOverViewWidget(
    val id: String,
    val name: String
) : ZIotAlarmOverViewWidgetWidget
