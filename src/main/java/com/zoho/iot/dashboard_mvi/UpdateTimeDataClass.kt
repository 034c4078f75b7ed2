package com.zoho.iot.dashboard_mvi

/**
 * A time as the server gives it for an entity's status or connection change: milliseconds in GMT,
 * the first formatted text and the raw value (each "" when absent).
 */
data class UpdateTimeDataClass(
    val millis: String,
    val formatted: String,
    val value: String
)
