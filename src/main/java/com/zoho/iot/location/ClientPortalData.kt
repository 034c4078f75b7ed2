/*
 * Serializable record whose nullable fields default to null when missing from input.
 */
package com.zoho.iot.location

import kotlinx.serialization.Serializable

@Serializable
data class ClientPortalData(
    val name: String? = null,
    val record_image: String? = null,
    val id: String? = null,
)
