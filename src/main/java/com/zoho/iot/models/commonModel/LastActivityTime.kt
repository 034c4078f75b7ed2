/*
 * Holds one activity timestamp as formatted strings, GMT milliseconds and a raw value.
 */
package com.zoho.iot.models.commonModel

data class LastActivityTime(
    val formatted: List<String>,
    val millis_in_gmt: Long,
    val value: String
)
