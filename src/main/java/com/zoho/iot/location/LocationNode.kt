/*
 * Serializable model for one node of the location tree.
 */
package com.zoho.iot.location

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only name is required. Dollar-prefixed JSON keys map through SerialName. A missing $restricted
 * or isExpandable decodes as false, and a missing locations decodes as null.
 */
@Serializable
data class LocationNode(
    val name: String,
    val id: String? = null,
    val layout: Layout? = null,
    val status: Status? = null,

    @SerialName("\$is_imported")
    val `$is_imported`: Boolean? = null,

    @SerialName("\$restricted")
    val `$restricted`: Boolean = false,

    @SerialName("\$icon")
    val `$icon`: String? = null,

    val locations: List<LocationNode>? = null, // children
    val isExpandable: Boolean = false,
    val clientportal: ClientPortalData? = null
)
