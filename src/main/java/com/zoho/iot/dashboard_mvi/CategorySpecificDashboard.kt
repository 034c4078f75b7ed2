/*
 * Immutable record tying a dashboard category value to a string API name and title.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.models.bottomBarModels.DashboardCategory

data class CategorySpecificDashboard(
    val category: DashboardCategory,
    val apiName: String,
    val title: String
)
