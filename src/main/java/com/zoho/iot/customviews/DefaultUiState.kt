/*
 * Closed set of four states, where success and failure each carry a single string.
 */
package com.zoho.iot.customviews

sealed class DefaultUiState {
    data object Idle : DefaultUiState()
    data object Loading : DefaultUiState()
    data class Success(val successMessage: String) : DefaultUiState()
    data class Error(val error: String) : DefaultUiState()
}
