/*
 * Closed set of custom view states, so an exhaustive when must handle all five cases.
 */
package com.zoho.iot.customviews

sealed class DefaultCustomViewUiState {
    data object Idle : DefaultCustomViewUiState()
    data object Loading : DefaultCustomViewUiState()
    /**
     * Unlike Error, this case also carries a title.
     */
    data class NoPermission(val code: Int,val message: String, val title: String) : DefaultCustomViewUiState()
    data class Error(val code: Int, val message: String) : DefaultCustomViewUiState()
    data class Data(val id: String, val name: String) : DefaultCustomViewUiState()
}
