/*
 * Pairs current and previous period KPI figures for one banner.
 */
package com.zoho.iot.dashboard_mvi

data class KpiBanner(
    val currentPeriod: KpiCurrentPeriod,
    val previousPeriod: KpiPreviousPeriod
)
