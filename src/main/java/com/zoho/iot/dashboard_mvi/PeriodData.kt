/*
 * Pairs a period's display label with the key that identifies it.
 */
package com.zoho.iot.dashboard_mvi

data class PeriodData(
    val label: String,
    val key: String
)
