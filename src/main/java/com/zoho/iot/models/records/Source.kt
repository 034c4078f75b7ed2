package com.zoho.iot.models.records

/**
 * Represents a source.
 *
 * @property id An identifier of the source. It is optional.
 * @property module An optional module identifier.
 * @property name The name of the source.
 */
data class Source(
    val id: String? = null,
    val module: String? = null,
    val name: String,
)
