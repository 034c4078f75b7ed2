/*
 * Holds a name paired with a suspending action callback.
 */
package com.zoho.iot.gobalNotification.global_ui

data class SnackbarAction(
    val name: String,
    val action: suspend () -> Unit
)
