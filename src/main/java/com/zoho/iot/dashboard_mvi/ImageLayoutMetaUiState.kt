/*
 * Models meta loading as idle, loading, loaded Meta, or an Error carrying a message and code.
 */
package com.zoho.iot.dashboard_mvi

sealed class ImageLayoutMetaUiState {
    data object Idle : ImageLayoutMetaUiState()
    data object Loading : ImageLayoutMetaUiState()

    data class Meta(val metaData: ImageLayoutMeta) : ImageLayoutMetaUiState()

    data class Error(
        val error: String,
        val code: String
    ) : ImageLayoutMetaUiState()
}
