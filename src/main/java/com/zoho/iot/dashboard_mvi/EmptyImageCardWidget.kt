/*
 * Holds a widget's name, ids, type and flags as a ZIotImageCardWidget; equality covers all six
 * fields.
 */
package com.zoho.iot.dashboard_mvi

data class EmptyImageCardWidget(
    val name: String, val id: String, val recordId: String,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isShow: Boolean,
) : ZIotImageCardWidget
