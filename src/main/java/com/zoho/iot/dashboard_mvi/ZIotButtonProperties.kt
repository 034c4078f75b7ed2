/*
 * Holds a button's allowed values; when the list is empty, as by default, the command widget asks
 * no confirmation.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotButtonProperties(
    val properties: List<AllowedValue> = emptyList()
)
