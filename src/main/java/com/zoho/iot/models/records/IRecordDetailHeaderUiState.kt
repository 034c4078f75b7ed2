/*
 * Record detail header UI states, where Data holds the header, Error holds a message with a
 * numeric code, and Loading and Idle carry nothing.
 */
package com.zoho.iot.models.records

sealed interface IRecordDetailHeaderUiState {

    data class Data(val headerData: RecordDetailsHeaderData) : IRecordDetailHeaderUiState

    data class Error(val error: String, val code: Int) : IRecordDetailHeaderUiState

    data object Loading : IRecordDetailHeaderUiState

    data object Idle: IRecordDetailHeaderUiState
}
