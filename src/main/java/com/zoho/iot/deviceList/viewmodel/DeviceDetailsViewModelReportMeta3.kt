/*
 * Adds a private suspending extension function, getReportMeta3, to DeviceDetailsViewModel.
 */
package com.zoho.iot.deviceList.viewmodel

private suspend fun DeviceDetailsViewModel.getReportMeta3() {

}
