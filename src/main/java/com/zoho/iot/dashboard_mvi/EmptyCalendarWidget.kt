package com.zoho.iot.dashboard_mvi

/**
 * Calendar widget carrying only the ZIotCalendarDataWidget identity and visibility fields. It
 * holds no entry or period data.
 */
data class EmptyCalendarWidget(
    override val name: String,
    override val id: String,
    override val recordId: String,
    override val isGlobalPeriod: Boolean,
    override val widgetType: String,
    override val isShow: Boolean
) : ZIotCalendarDataWidget
