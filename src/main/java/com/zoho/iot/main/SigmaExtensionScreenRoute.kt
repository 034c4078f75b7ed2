/*
 * Serializable route data naming an extension and its title; isFromMenu defaults to true when
 * omitted.
 */
package com.zoho.iot.main

import kotlinx.serialization.Serializable

@Serializable
data class SigmaExtensionScreenRoute(
    val extensionId: String,
    val title: String,
    val isFromMenu: Boolean = true,
    val mobileCompatible: Boolean
)
