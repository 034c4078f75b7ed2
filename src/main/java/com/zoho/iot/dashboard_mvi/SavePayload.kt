/*
 * Wraps one DashboardData under a dashboards key for kotlinx serialization.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

@Serializable
data class SavePayload(
    val dashboards: DashboardData
)
