/*
 * Four stateless search states; none of them carries results or error details.
 */
package com.zoho.iot.screens.maps.views

sealed class EntitySearchUiState {
    data object Idle : EntitySearchUiState()

    data object Loading : EntitySearchUiState()

    data object Success : EntitySearchUiState()

    data object Error : EntitySearchUiState()
}
