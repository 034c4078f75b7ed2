/*
 * Pairs a name with a suspending block, which only coroutines can invoke.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

data class SnackbarAction(
    val name:String, val action:suspend () -> Unit
)
