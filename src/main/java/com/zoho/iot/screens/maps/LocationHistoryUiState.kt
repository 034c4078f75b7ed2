/*
 * States of a location history load; because the interface is sealed, a when expression over it
 * must handle all five cases.
 */
package com.zoho.iot.screens.maps

sealed interface LocationHistoryUiState{
    data object Idle: LocationHistoryUiState
    data object Loading: LocationHistoryUiState
    data class Success(val data: LocationHistoryMeta): LocationHistoryUiState

    data object Empty: LocationHistoryUiState
    data class Error(val title: String, val code: Int, val error: String): LocationHistoryUiState

}
