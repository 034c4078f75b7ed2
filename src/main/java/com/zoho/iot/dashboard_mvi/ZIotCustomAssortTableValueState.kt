/*
 * Models a custom assorted table's load states as a sealed class, so a when over them can be
 * exhaustive.
 */
package com.zoho.iot.dashboard_mvi

sealed class ZIotCustomAssortTableValueState {

    data object Idle : ZIotCustomAssortTableValueState()

    data object Loading : ZIotCustomAssortTableValueState()

    /**
     * Only Success carries a payload.
     */
    data class Success(val data: SuccessStateData) : ZIotCustomAssortTableValueState()

    data class Error(val error: String) : ZIotCustomAssortTableValueState()
}
