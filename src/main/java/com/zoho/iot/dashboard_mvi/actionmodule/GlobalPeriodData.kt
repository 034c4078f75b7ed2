/*
 * Holds a global period as two strings, label and key, compared by value.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

data class GlobalPeriodData(
    val label: String,
    val key: String
)
