/*
 * Groups six required strings and four optional ones that default to empty into one serializable
 * value.
 */
package com.zoho.iot.main.nav_requestors

import kotlinx.serialization.Serializable

/**
 * Defaulted properties may be absent when decoding, and by default are omitted from encoded output
 * when unchanged.
 */
@Serializable
data class CusTomModuleFormNavigationRequestMeta(
    val actionId: String,
    val apiName: String,
    val title: String,
    val startDestination: String,
    val viewMode: String,
    val recordId: String,
    val clientData: String = "",
    val clientId: String = "",
    val clientName: String = "",
    val clientApiName: String = ""
)
