/*
 * Holds a dashboard's id, title and DashboardType together with a ZohoIotDestinations value.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.enums.DashboardType
import com.zoho.iot.navigation.ZohoIotDestinations

data class DashboardEntityNavigator(
    val id: String,
    val title: String,
    val dashboardType: DashboardType,
    val dashboardFrom: ZohoIotDestinations
)
