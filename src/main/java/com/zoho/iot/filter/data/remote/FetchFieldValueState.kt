/*
 * Models the stages of fetching a field's values: empty, idle, loading, loaded data, or an error
 * with code and message.
 */
package com.zoho.iot.filter.data.remote

import com.zoho.iot.models.records.ListFieldValueState

sealed interface FetchFieldValueState {
    data object Empty : FetchFieldValueState
    data object Idle : FetchFieldValueState
    data object Loading : FetchFieldValueState
    data class Data(val value: ListFieldValueState) : FetchFieldValueState
    data class Error(val code: Int, val error: String) : FetchFieldValueState
}
