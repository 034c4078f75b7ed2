/*
 * Turns each snackbar event from a flow into a global-banner flag on the dashboard state.
 */
package com.zoho.iot.dashboard_mvi

import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent

import kotlinx.coroutines.flow.FlowCollector

internal class GlobalBannerCollector(
    private val viewModel: DashBoardViewModel
):FlowCollector<SnackbarEvent>{
    override suspend fun emit(value: SnackbarEvent) {
        // The event's content is ignored: every emission sets isGlobalBanner to true, and nothing
        // in this collector sets it back to false.
        viewModel.setState {
            this.copy(
                isGlobalBanner = true,
            )
        }
    }
}
