/*
 * Suspending wrapper that only calls getTreeBadgeCount on the view model.
 */
package com.zoho.iot.deviceList.viewmodel

suspend fun DeviceDetailsViewModel.treeBadgeCountDeffered() {
    getTreeBadgeCount()
}
