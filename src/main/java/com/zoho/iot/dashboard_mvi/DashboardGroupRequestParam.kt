/*
 * Immutable value type bundling a dashboard's id, title, type, source destination and a menu
 * string; equality compares all five fields.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.enums.DashboardType
import com.zoho.iot.navigation.ZohoIotDestinations

data class DashboardGroupRequestParam(
    val id: String,
    val title: String,
    val dashboardType: DashboardType,
    val dashboardFrom: ZohoIotDestinations,
    val menuAsStr: String,
)
