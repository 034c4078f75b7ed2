/*
 * Merges a snackbar event into the banner fields of a LocationViewModel's state, keeping the old
 * message and API name when the event message is empty.
 */
package com.zoho.iot.location

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent

fun LocationViewModel.handleSnackbarEvent(event: SnackbarEvent) {

    // Read once before setState. HideGlobalBanner resets this preference to false, and its value
    // becomes isReloadingPage.
    val refreshPage = Prefs.getBoolean("refreshed", false)

    setState {
        val state = this
        val globalNotificationMessage: String =
            event.message.ifEmpty {
                state.globalNotificationMessage
            }

        // The API name is only taken over together with a non-empty message
        val globalNotificationApiName: String =
            if (event.message.isEmpty()) state.globalNotificationApiName else event.apiName.toString()

        state.copy(
            globalNotificationMessage = globalNotificationMessage,
            globalNotificationApiName = globalNotificationApiName,
            isReloadingPage = refreshPage
        )
    }
}
