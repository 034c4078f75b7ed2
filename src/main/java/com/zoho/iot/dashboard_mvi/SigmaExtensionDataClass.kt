/*
 * Holds one Sigma extension's identity, category and mobile-support flag.
 */
package com.zoho.iot.dashboard_mvi

data class SigmaExtensionDataClass(
    val appUuid: String,
    val filename: String,
    val name: String,
    val id: String,
    val category: String,
    val isMobileSupport: Boolean
)
