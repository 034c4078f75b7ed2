/*
 * Bundles seven required strings into one value class that kotlinx.serialization can encode and
 * decode.
 */
package com.zoho.iot.main.nav_requestors

import kotlinx.serialization.Serializable

/**
 * With no defaults, decoding fails if any of the seven fields is missing.
 */
@Serializable
data class ClientListNavigationRequestMeta(
    val clientData: String,
    val startDestination: String,
    val actionId: String,
    val apiName: String,
    val title: String,
    val viewMode: String,
    val recordId: String
)
