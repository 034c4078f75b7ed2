/*
 * Holds the allowed values a spinner offers; empty by default.
 */
package com.zoho.iot.dashboard_mvi

data class ZIotSpinnerProperties(
    val properties: List<AllowedValue> = emptyList(),
)
