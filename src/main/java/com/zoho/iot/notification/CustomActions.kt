/*
 * Pairs the list of action types with a boolean flag named value.
 */
package com.zoho.iot.notification

data class CustomActions(
    val action_types: List<ActionType>,
    val value: Boolean
)
