package com.zoho.iot.gobalNotification.global_banner_ui

/**
 * Event for a snackbar; action defaults to null, so an event with no action is valid.
 */
data class SnackbarEvent(
    val apiName: String,
    val message: String,  // The message to show
    val action: SnackbarAction? = null  // Optional action
)
