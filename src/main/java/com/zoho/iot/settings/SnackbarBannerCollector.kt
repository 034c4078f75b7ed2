/*
 * Collects snackbar events into the settings view model's state: every event sets banner
 * visibility from the constructor flag, while the message and API name change only when the
 * event's message is non-empty.
 */
package com.zoho.iot.settings

import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent
import kotlinx.coroutines.flow.FlowCollector

private class SnackbarBannerCollector(
    private val model: ZSettingsViewModel,
    private val refreshed: Boolean
) : FlowCollector<SnackbarEvent> {
    override suspend fun emit(value: SnackbarEvent) = model.setState {
        copy(
            isAnyBannerVisible = refreshed,
            globalNotificationMessage = if (value.message.isEmpty()) globalNotificationMessage else value.message.toString(),
            globalNotificationApiName = if (value.message.isEmpty()) globalNotificationApiName else value.apiName.toString()
        )
    }

}
