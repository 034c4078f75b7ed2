/*
 * Models a field-value load as Idle, Loading, Success with its allowed value list, Empty, or Error
 * with a message and a numeric code.
 */
package com.zoho.iot.networkutils

import com.zoho.iot.models.records.ListFieldValueState

sealed interface FiledValueResponseState {
    data object Idle : FiledValueResponseState

    data object Loading : FiledValueResponseState

    data class Success(val values: ListFieldValueState.AllowedValueList) : FiledValueResponseState

    data object Empty : FiledValueResponseState

    data class Error(val error: String, val errorCode: Int) : FiledValueResponseState
}
