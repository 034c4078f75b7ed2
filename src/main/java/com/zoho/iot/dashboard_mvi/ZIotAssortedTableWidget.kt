/*
 * Describes an assorted table report widget that lists its measures and exposes its table contents
 * through a MutableState holding ZIotAssortTableValueState.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.MutableState

data class ZIotAssortedTableWidget(
    val measureList: List<MeasureData>,
    val tableValueState: MutableState<ZIotAssortTableValueState>,
    val customLabel: CustomLabel,
    val isExpand: Boolean,
    val isLiveStream: MutableState<Boolean>,
    val advancedOptionData: AdvancedOptionData
) : ZIotReportWidget
