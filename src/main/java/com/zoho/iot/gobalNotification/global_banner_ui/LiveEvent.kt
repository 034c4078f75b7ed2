/*
 * Wraps an untyped, nullable payload sent through LiveMessageEventController.
 */
package com.zoho.iot.gobalNotification.global_banner_ui

data class LiveEvent(
    val data: Any?
)
