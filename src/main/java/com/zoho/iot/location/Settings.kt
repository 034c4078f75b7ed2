/*
 * Serializable settings whose fields default to null, so missing keys decode without error.
 */
package com.zoho.iot.location

import kotlinx.serialization.Serializable

@Serializable
data class Settings(
    val show_instance_dashboard : Boolean? = null,
    val default_location_preference: String? = null
)
