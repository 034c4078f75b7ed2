/*
 * Serializable layout record; every field defaults to null, so absent keys still decode.
 */
package com.zoho.iot.location

import kotlinx.serialization.Serializable

@Serializable
data class Layout(
    val name: String? = null,
    val icon: String? = null,
    val id: String? = null,
    val settings: Settings? = null
)
