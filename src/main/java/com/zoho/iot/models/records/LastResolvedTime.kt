/*
 * Data holder: a required string value, plus formatted and millis_in_gmt that default to null when
 * omitted.
 */
package com.zoho.iot.models.records

data class LastResolvedTime(
	val formatted: List<String>? = null,
	val millis_in_gmt: Long? = null,
	val value: String
)
