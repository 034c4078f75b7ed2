/*
 * Publishes the delete success message as a DeleteRecordEvent through DeleteRecordEventController,
 * then navigates back. Navigation runs only after the sendEvent call returns.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import com.zoho.iot.gobalNotification.global_banner_ui.DeleteRecordEvent
import com.zoho.iot.gobalNotification.global_banner_ui.DeleteRecordEventController

internal suspend fun sendDeleteSuccess(deleteSuccessMsg: String, onBackNavigationClick: () -> Unit) {
    DeleteRecordEventController.sendEvent(
        DeleteRecordEvent(
            deleteSuccessMsg
        )
    )
    onBackNavigationClick()
}
