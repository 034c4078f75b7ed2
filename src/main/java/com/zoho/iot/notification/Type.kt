package com.zoho.iot.notification

/**
 * The kind of a notification button, parsed by Gson from the "type" object of an action; [id]
 * names a NotificationCustomActionType (visit_webpage, call_to_phone).
 */
data class Type(
    val id: String
)
