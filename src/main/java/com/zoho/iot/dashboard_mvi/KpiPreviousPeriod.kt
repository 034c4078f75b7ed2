/*
 * Previous-period KPI entry holding label, key and value as strings.
 */
package com.zoho.iot.dashboard_mvi

data class KpiPreviousPeriod(
    val label: String,
    val key: String,
    val value: String
)
