/*
 * Reacts to a global notification according to its API name. Tree and AI setting changes mark the
 * UI for a refresh and may show a snackbar. Push notifications set a flag on the view model. Any
 * other name clears the refresh flag and always sends a snackbar.
 */
package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.gobalNotification.global_banner_ui.GlobalBannerNotificationApi
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshTriggerEventController
import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent

internal class GlobalNotificationRoutine(private val apiName: String, val viewModel: MainViewModel, val message: Any?) {

    suspend fun run() {
        if (apiName == GlobalBannerNotificationApi.trees.toString()) {
            viewModel.setState {
                copy(
                    refreshForGlobalNotification = true,
                )
            }
            // Calling toString on a null message gives "null", which is not empty, so a null
            // message still sends a snackbar.
            if (message.toString().isNotEmpty()) {
                RefreshTriggerEventController.sendEvent(
                    SnackbarEvent(
                        apiName,
                        message.toString(),
                    ),
                )
            }
        } else if (apiName == GlobalBannerNotificationApi.push_notification.toString()) {
            // The badge count is refetched, with true, only while the drawer is open.
            if (viewModel.uiState.value.isDrawerOpen) {
                viewModel.getBadgeCountApi(true)
            }
            viewModel.isPushNotificationTriggered.value = true
        } else if (apiName == GlobalBannerNotificationApi.ai_settings.toString()) {
            // The context metadata is refetched before the refresh flag is set.
            viewModel.fetchContextMetaDataAPI()
            viewModel.setState {
                copy(
                    refreshForGlobalNotification = true,
                )
            }
            if (message.toString().isNotEmpty()) {
                RefreshTriggerEventController.sendEvent(
                    SnackbarEvent(
                        apiName,
                        message.toString(),
                    ),
                )
            }
        } else {
            viewModel.setState { copy(refreshForGlobalNotification = false) }
            RefreshTriggerEventController.sendEvent(
                SnackbarEvent(
                    apiName,
                    message.toString(),
                ),
            )
        }
    }
}
