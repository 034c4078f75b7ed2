/*
 * Immutable key-value pair with a Boolean flag, compared by value through data class equality.
 */
package com.zoho.iot.dashboard_mvi

data class CustomLabel(
    val isCustomLabel: Boolean,
    val columnKey: String,
    val columnValue: String,
)
