/*
 * Portal UI states: idle, loading, empty, a message-only error, or loaded PortalModel data, with
 * no error code, unlike MyApplicationUiState.
 */
package com.zoho.iot.portalPageUI

sealed class MyPortalUiState {
    data object Idle :
        MyPortalUiState()

    data object Loading :
        MyPortalUiState()

    data object Empty :
        MyPortalUiState()

    data class Error(val error: String) :
        MyPortalUiState()

    data class Data(val response: PortalModel) :
        MyPortalUiState()
}
