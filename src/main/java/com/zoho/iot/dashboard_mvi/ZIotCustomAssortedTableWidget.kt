/*
 * Describes a custom assorted table report widget whose tableValueState holds its current load
 * state and changes in place.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotCustomAssortedTableWidget(
    val measureList: MutableList<CustomMeasureData>,
    val tableValueState: MutableState<ZIotCustomAssortTableValueState>,
    val isExpand: Boolean,
    val advancedOptionData: AdvancedOptionData,
):ZIotReportWidget
