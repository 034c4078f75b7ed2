/*
 * Immutable value holding an id, device id, name and device-connected flag.
 */
package com.zoho.iot.dashboard_mvi

data class TableInstanceObject(
    val id: String,
    val deviceId: String,
    val name: String,
    val isDeviceConnected: Boolean,
)
