/*
 * Pairs a label with a custom message; both default to empty strings.
 */
package com.zoho.iot.dashboard_mvi

data class AllowedValue(
    val customiseMessage: String = "",
    val label: String = ""
)
