package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.runtime.Composable
import com.zoho.iot.customviews.DashBoardNoResultFound

/**
 * Shown when a dashboard has nothing to display.
 */
internal val dashboardNoResultContent: @Composable () -> Unit = {
    DashBoardNoResultFound()
}
/**
 * Same content as dashboardNoResultContent, kept as a separate value.
 */
internal val secondDashboardNoResultContent: @Composable () -> Unit = {
    DashBoardNoResultFound()
}
