/*
 * Updates the dashboard's global notification fields from each snackbar event, combining the
 * event's message and apiName with a refreshed flag read from stored preferences.
 */
package com.zoho.iot.dashboard_mvi

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshTriggerEventsCollector(
    private val viewModel: DashBoardViewModel,
) : FlowCollector<SnackbarEvent> {
    override suspend fun emit(value: SnackbarEvent) {
        // The flag is read again on each emission, before setState runs, and is false when no
        // refreshed key is stored.
        val isRefreshed = Prefs.getBoolean("refreshed", false)
        viewModel.setState {
            // An empty message keeps both the previous message and apiName; only a non-empty
            // message replaces them, with apiName turned into text via toString.
            this.copy(
                // for dismiss and showing band
                isStrokeEnabledForGlobalNotification = isRefreshed,  // this is for show strokes
                globalNotificationMessage = if (value.message.isNotEmpty()) value.message else globalNotificationMessage,
                globalNotificationApiName = if (value.message.isNotEmpty()) value.apiName.toString() else globalNotificationApiName,
            )
        }
    }

}
