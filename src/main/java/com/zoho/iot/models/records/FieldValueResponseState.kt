/*
 * Sealed states of a field-value request, so a when over them can be exhaustive.
 */
package com.zoho.iot.models.records

sealed interface FieldValueResponseState {
    data object Idle :FieldValueResponseState
    data object Loading :FieldValueResponseState
    data object Empty :FieldValueResponseState
    data class Error(val error: String,val code: Int) :FieldValueResponseState
    /**
     * Only Data carries the allowed value list.
     */
    data class Data(val value: ListFieldValueState.AllowedValueList) :FieldValueResponseState
}
