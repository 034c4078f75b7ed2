/*
 * Lists five possible search result states; only Success carries result lists and only Error
 * carries a message and code.
 */
package com.zoho.iot.global_search

sealed class GlobalSearchResultUiState {
    data object Idle : GlobalSearchResultUiState()
    data object Loading : GlobalSearchResultUiState()
    data class Success( val result: List<GlobalSearchResultListModel>) : GlobalSearchResultUiState()
    data class Error(val message: String, val code: Int) : GlobalSearchResultUiState()
    data object Empty : GlobalSearchResultUiState()
}
