/*
 * State record requiring state_name, while severity and state_id default to null when omitted.
 */
package com.zoho.iot.models.records

import com.zoho.iot.screens.maps.Severity

data class CurrentState(
    val severity: Severity? = null,
    val state_id: Long? = null,
    val state_name: String,
)
