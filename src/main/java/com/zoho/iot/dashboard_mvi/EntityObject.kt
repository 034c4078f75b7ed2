/*
 * Describes one entity for display, including icon, label and device-connection state.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

/**
 * aggregateOn has a default, so input without it still decodes; every other field is required.
 */
@Serializable
data class EntityObject(
    val id: String,
    val type: String,
    val icon: String,
    val label: String,
    val apiName: String,
    val isDeviceConnected: Boolean,
    val aggregateOn: String = ""
)
