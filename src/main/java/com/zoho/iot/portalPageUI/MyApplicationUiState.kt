/*
 * UI states for application data: idle, loading, empty, an error with message and numeric code, or
 * loaded PortalModel data.
 */
package com.zoho.iot.portalPageUI

sealed class MyApplicationUiState {
    data object Idle :
        MyApplicationUiState()

    data object Loading :
        MyApplicationUiState()

    data object Empty :
        MyApplicationUiState()

    data class Error(val error: String, val code: Int) :
        MyApplicationUiState()

    data class Data(val response: PortalModel) :
        MyApplicationUiState()
}
