/*
 * Immutable value pairing a key with a color code and name.
 */
package com.zoho.iot.dashboard_mvi

data class ConnectionStatusDataClass(
    val key: String,
    val colorCode: String,
    val name: String
)
