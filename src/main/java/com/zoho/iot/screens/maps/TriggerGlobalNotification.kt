/*
 * Sends a global-refresh snackbar event through RefreshTriggerEventController, carrying the given
 * API name as its message.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.gobalNotification.global_banner_ui.RefreshTriggerEventController
import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent

suspend fun triggerGlobalNotification(apiName:String){
    val aSnackbarEvent = SnackbarEvent(message = apiName, apiName = "global_refresh")
    RefreshTriggerEventController.sendEvent(aSnackbarEvent)
}
