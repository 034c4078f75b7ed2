/*
 * Wraps a single payload of any type, possibly null, for LiveMessageEventController.
 */
package com.zoho.iot.gobalNotification.global_ui

data class LiveEvent(
    val data: Any?
)
