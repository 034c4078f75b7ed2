/*
 * Severity record where only name is required; color_code, id and level default to null.
 */
package com.zoho.iot.models.records

data class CurrentSeverity(
    val color_code: String? = null,
    val id: String? = null,
    val level: Int? = null,
    val name: String
)
