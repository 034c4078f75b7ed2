package com.zoho.iot.gobalNotification.global_banner_ui

/** A record was deleted; [message] is the banner text that the screen behind shows. */
data class DeleteRecordEvent(
    val message: String
)
