/*
 * States for loading a record's labeled fields: idle, loading, the fields with a title, or an
 * error with a code.
 */
package com.zoho.iot.deviceList.datasource.local

import com.zoho.iot.models.records.RecordsDataModel

sealed interface DetailFieldUiState {
    object Idle : DetailFieldUiState

    object Loading : DetailFieldUiState

    data class Data(
        val fields: List<RecordsDataModel.SimpleFieldLabeledData>,
        val title: String
    ) : DetailFieldUiState

    data class Error(
        val error: String,
        val code : Int
    ) : DetailFieldUiState
}
