/*
 * Serializable route carrying an extension id and title, plus query data that defaults to an empty
 * string.
 */
package com.zoho.iot.main

import kotlinx.serialization.Serializable

@Serializable
data class SigmaFormScreenRoute(
    val extensionId:String,
    val title: String,
    val queryData: String = ""
)
