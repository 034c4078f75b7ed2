/*
 * Serializable widget entry keyed by id; show decodes to null when missing from input.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

@Serializable
data class WidgetData(
    val id: String,
    val show: Boolean? = null
)
