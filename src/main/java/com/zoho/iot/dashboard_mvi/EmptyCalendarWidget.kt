/*
 * Describes a calendar widget by name, ids, type and flags, without chart data.
 */
package com.zoho.iot.dashboard_mvi

/**
 * Implements ZIotCalendarDataWidget, so it fits wherever that type is expected.
 */
data class EmptyCalendarWidget(
    val name: String,
    val id: String,
    val recordId: String,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isShow: Boolean
) : ZIotCalendarDataWidget
