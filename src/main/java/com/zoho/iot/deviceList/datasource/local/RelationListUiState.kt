package com.zoho.iot.deviceList.datasource.local

import com.zoho.iot.models.records.ICustomizedRecordMeta

/**
 * Each list screen is in exactly one of these states; Error carries the message together with the
 * response code.
 */
sealed interface RelationListUiState {
    data object Loading: RelationListUiState
    data object Empty : RelationListUiState
    data class Data(val relationData: List<ICustomizedRecordMeta>): RelationListUiState
    data class Error(val errorMessage: String, val code: Int): RelationListUiState

    data object Idle: RelationListUiState

    // A further page is being fetched while the loaded rows stay shown.
    data object NextPageLoading: RelationListUiState
}
