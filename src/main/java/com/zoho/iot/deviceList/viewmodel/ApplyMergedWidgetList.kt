package com.zoho.iot.deviceList.viewmodel

import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.ZIotWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/**
 * Updates the ViewModel state with the final merged widget list and triggers live data subscription.
 *
 * - Ensures that the coroutine remains **active**, ensuring cancellation safety.
 * - Updates the **`RecordDetailUiState`**, replacing the widget state inside `overviewDashboardUiState`.
 * - Calls `subscribeToLive()` to enable real-time data updates.
 *
 * @param model The `DeviceDetailsViewModel` instance managing UI state.
 * @param mergedList The final list of `ZIotWidget` objects to show.
 */
internal suspend fun CoroutineScope.applyMergedWidgetList(
    model: DeviceDetailsViewModel,
    mergedList: List<ZIotWidget>
) {
    // Stops here when cancelled, so a stale list never replaces the current state.
    ensureActive()
    // Only the overview dashboard widgets are replaced, with a Success wrapping the merged list;
    // other state fields are copied unchanged.
    model.setState { val state = this
        state.copy(
            overviewDashboardUiState = state.overviewDashboardUiState.copy(
                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(
                    mergedList
                )
            )
        )
    }
    // Live subscription starts only after the new widgets are in state.
    model.subscribeToLive()
}
