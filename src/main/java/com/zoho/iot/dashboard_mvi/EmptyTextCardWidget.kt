/*
 * Holds a widget's name, ids, type and flags as a ZIotTextCardWidget; equality covers all six
 * fields.
 */
package com.zoho.iot.dashboard_mvi

data class EmptyTextCardWidget(
    val name: String, val id: String, val recordId: String,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isShow: Boolean,
) : ZIotTextCardWidget
