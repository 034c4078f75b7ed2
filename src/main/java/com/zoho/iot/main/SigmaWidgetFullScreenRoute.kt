/*
 * Serializable data holder for an extension id and title; queryData may be omitted when
 * constructing or decoding.
 */
package com.zoho.iot.main

import kotlinx.serialization.Serializable

@Serializable
data class SigmaWidgetFullScreenRoute(
    val extensionId: String,
    val title: String,
    val queryData: String = ""
)
