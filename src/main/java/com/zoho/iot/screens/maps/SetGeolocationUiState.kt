/*
 * Closed set of UI states where only Error carries data: a message string and an integer code.
 */
package com.zoho.iot.screens.maps

sealed class SetGeolocationUiState {
    data object Idle : SetGeolocationUiState()
    data object Loading : SetGeolocationUiState()
    data object Success : SetGeolocationUiState()
    data class Error(val error : String, val code : Int) : SetGeolocationUiState()
}
