/*
 * Serializable KPI settings holding an Int measureIdx plus three strings.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

@Serializable
data class KpiConfig(
    val measureIdx: Int,
    val perspective: String,
    val aggregation: String,
    val dpDefinitionId: String
)
