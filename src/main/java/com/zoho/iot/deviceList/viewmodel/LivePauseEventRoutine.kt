/*
 * Sends the stop-subscribe message to the live pause controller as a snackbar event with an empty
 * API name.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.gobalNotification.global_banner_ui.LivePauseEventController
import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent

internal class LivePauseEventRoutine(private val stopSubscribeMessage: String) {
    suspend fun run() {
        LivePauseEventController.sendEvent(SnackbarEvent("", stopSubscribeMessage))
    }
}
