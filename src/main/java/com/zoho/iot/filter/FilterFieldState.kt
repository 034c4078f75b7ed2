/*
 * Models loading filter fields as one of four sealed states: idle, loading, data wrapping a
 * FieldWrapperMeta, or an error with a code and message.
 */
package com.zoho.iot.filter

sealed interface FilterFieldState {
    data object Idle : FilterFieldState
    data object Loading : FilterFieldState
    data class Data(val fields: FieldWrapperMeta) : FilterFieldState
    data class Error(val code: Int, val error: String) : FilterFieldState
}
