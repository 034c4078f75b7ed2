/*
 * Fixed dashboard destination whose route LeafScreen.Dashboard reuses, with an icon value of 0.
 */
package com.zoho.iot.deviceList.views

object DashboardDestination : IotDestinations {
    override val icon: Int = 0
    override val route: String = "dashboard"
    override val title: String = "Dashboard"
    override val apiName: String = "dashboard"
}
