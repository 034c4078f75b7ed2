/*
 * A serializable dashboard with an id and its ordered list of widgets.
 */
package com.zoho.iot.dashboard_mvi

import kotlinx.serialization.Serializable

@Serializable
data class DashboardData(
    val id:String,
    val widgets: List<WidgetData>
)
