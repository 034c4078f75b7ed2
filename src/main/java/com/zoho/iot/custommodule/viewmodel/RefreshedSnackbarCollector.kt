/*
 * Copies a stored refresh flag and the snackbar event's message into view-model state.
 */
package com.zoho.iot.custommodule.viewmodel

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent

// Collect Snackbar status changes
    internal class RefreshedSnackbarCollector(private val model: CustomCommonViewModel) {
        suspend operator fun invoke(event: SnackbarEvent) {
            // Defaults to false when no refreshed preference has been saved.
            val needRefresh: Boolean = Prefs.getBoolean("refreshed", false)
            model.setState {
                // An empty event message keeps the previous message and API name together rather
                // than updating just one.
                copy(
                    refreshed = needRefresh,
                    globalNotificationMessage = event.message.ifEmpty { this.globalNotificationMessage }.toString(),
                    globalNotificationApiName = if (event.message.isEmpty()) this.globalNotificationApiName else event.apiName.toString(),
                )
            }
        }
    }
