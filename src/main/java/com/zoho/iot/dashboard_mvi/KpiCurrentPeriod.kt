/*
 * Current-period KPI entry whose value, delta and deltaPercent are all strings.
 */
package com.zoho.iot.dashboard_mvi

data class KpiCurrentPeriod(
    val label: String,
    val key: String,
    val value: String,
    val delta: String,
    val deltaPercent: String
)
