/*
 * Shift-time widget model: fixed settings and measures, with shift data in a MutableState that
 * composables observe for updates.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotShiftTimeWidget(
    val name: String,
    val id: String,
    val recordId: String,
    val isGlobalPeriod: Boolean,
    val widgetType: String,
    val isShow: Boolean,
    val measureData: List<ShiftMeasureData>,
    val data: MutableState<ShiftDataValueState>
) : ZIotTimeWidget
