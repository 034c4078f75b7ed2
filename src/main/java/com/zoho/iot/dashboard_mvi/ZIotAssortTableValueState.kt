/*
 * Models the load states of an assorted table's rows as a closed set of cases.
 */
package com.zoho.iot.dashboard_mvi

import kotlin.Pair

sealed class ZIotAssortTableValueState {
    data object Loading : ZIotAssortTableValueState()
    data class Error(val error: String) : ZIotAssortTableValueState()
    data class Success(
        val data: List<Pair<MeasureData, AssortData>>
    ) : ZIotAssortTableValueState()

    /**
     * Idle carries the same measure-to-assort pair list as Success.
     */
    data class Idle(val data: List<Pair<MeasureData, AssortData>>) : ZIotAssortTableValueState()
}
