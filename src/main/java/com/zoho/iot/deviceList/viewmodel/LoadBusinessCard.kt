/*
 * Loads the business card by passing hasLayout straight to callBusinessCardApi.
 */
package com.zoho.iot.deviceList.viewmodel

suspend fun DeviceDetailsViewModel.loadBusinessCard(hasLayout: Boolean) {
    callBusinessCardApi(hasLayout)
}
