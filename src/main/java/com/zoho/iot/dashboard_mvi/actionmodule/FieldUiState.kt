/*
 * Models the states of loading a field list; only Success and Error carry data.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

/**
 * Because the class is sealed, a when expression over it can be exhaustive.
 */
sealed class FieldUiState{
    data object Idle: FieldUiState()
    data object Empty: FieldUiState()
    data object Loading: FieldUiState()
    data object NoNetwork: FieldUiState()
    data class Success(val data: List<FieldList>) : FieldUiState()
    data class Error(val error: String) : FieldUiState()
}
