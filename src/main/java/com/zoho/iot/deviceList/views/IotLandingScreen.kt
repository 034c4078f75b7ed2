package com.zoho.iot.deviceList.views

import androidx.compose.runtime.Composable

/**
 * Takes no parameters and emits nothing, so calling it adds no UI.
 */
@Composable
fun IotLandingScreen() {
    // Renders no content
}
