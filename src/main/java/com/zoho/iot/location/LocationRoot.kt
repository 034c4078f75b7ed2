/*
 * Serializable root that holds the top-level nodes of a decoded location hierarchy.
 */
package com.zoho.iot.location

import kotlinx.serialization.Serializable

@Serializable
data class LocationRoot(val locations: List<LocationNode>)
