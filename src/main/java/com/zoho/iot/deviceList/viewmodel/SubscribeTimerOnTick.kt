package com.zoho.iot.deviceList.viewmodel

/**
 * Called on each timer tick to subscribe the timer
 * */
fun DeviceDetailsViewModel.subscribeTimerOnTick() {
    // Each tick re-runs the timer subscription rather than keeping one long-lived.
    subscribeTimer()
}
