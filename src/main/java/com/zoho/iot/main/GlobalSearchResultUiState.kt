/*
 * Represents the mutually exclusive states of a global search result: idle, loading, success with
 * a result, or error with a message and code.
 */
package com.zoho.iot.main

sealed class GlobalSearchResultUiState {
    data class Success(val result: GlobalSearchResultListModel) : GlobalSearchResultUiState()
    data class Error(val message: String, val code: Int) : GlobalSearchResultUiState()
    data object Loading : GlobalSearchResultUiState() {
        override fun toString() = "Loading"
    }
    data object Idle : GlobalSearchResultUiState() {
        override fun toString() = "Idle"
    }
}
