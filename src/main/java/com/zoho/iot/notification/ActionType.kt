/*
 * One custom action: button label, a type whose id selects the handler, and the value it targets.
 */
package com.zoho.iot.notification

data class ActionType(
    val label: String,
    val type: Type,
    val value: String
)
