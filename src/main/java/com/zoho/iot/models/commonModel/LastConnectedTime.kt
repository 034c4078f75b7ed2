/*
 * Holds the connection timestamp as formatted strings, a GMT millisecond count and a value string.
 */
package com.zoho.iot.models.commonModel

data class LastConnectedTime(
    val formatted: List<String>,
    val millis_in_gmt: Long,
    val value: String
)
