/*
 * Holds a required raw time value, plus optional formatted parts and GMT milliseconds.
 */
package com.zoho.iot.models.records

data class UnresolvedTime(
    val formatted: List<List<String>>? = null,
    val millis_in_gmt: Long? = null,
    val value: String
)
