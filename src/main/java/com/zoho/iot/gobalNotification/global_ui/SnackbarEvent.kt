/*
 * Carries a message tagged with apiName, with an optional SnackbarAction.
 */
package com.zoho.iot.gobalNotification.global_ui

data class SnackbarEvent(
    val apiName: String,
    val message: String,
    val action: SnackbarAction? = null
)
