/*
 * Waits 500 ms, then invokes the back navigation callback.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import kotlinx.coroutines.delay

internal suspend fun recordDetailsBackNavigation(onBackNavigationClick: () -> Unit) {
    delay(500)
    onBackNavigationClick()
}
