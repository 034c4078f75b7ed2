/*
 * Immutable record of a time as formatted strings, a Long millisecond count and a string value.
 */
package com.zoho.iot.models.commonModel

data class DisconnectedTime(
    val formatted: List<String>,
    val millis_in_gmt: Long,
    val value: String
)
