package com.zoho.iot.deviceList.views.compose_views

/**
 * What the toast shows: a success or an error message, or nothing.
 */
sealed interface ZIotToastState {
    data class Success(val message: String) : ZIotToastState

    data class Error(val message: String) : ZIotToastState

    data object Hidden : ZIotToastState
}
