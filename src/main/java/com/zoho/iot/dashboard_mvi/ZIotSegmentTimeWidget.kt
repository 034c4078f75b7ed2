/*
 * Immutable configuration for a time widget, covering time zone, date display, analog mode and
 * global-period use.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotSegmentTimeWidget(
    val name: String,
    val id: String,
    val recordId: String,
    val showTimeZone: Boolean,
    val enableCustomTimezone: Boolean,
    val showDate: Boolean,
    val key: String,
    val label: String,
    val isAnalog: Boolean,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isShow: Boolean,
):ZIotTimeWidget
