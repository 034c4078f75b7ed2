package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

/**
 * Serializable with no defaults, so decoding fails unless all four fields are present.
 */
@Serializable
data class PeriodObject(
    val label: String,
    val key: String,
    val previousKey: String,
    val custom_range: String
)
