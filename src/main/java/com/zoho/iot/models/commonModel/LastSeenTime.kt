/*
 * Holds the last-seen timestamp in three forms: formatted strings, GMT milliseconds and a string
 * value.
 */
package com.zoho.iot.models.commonModel

data class LastSeenTime(
    val formatted: List<String>,
    val millis_in_gmt: Long,
    val value: String
)
