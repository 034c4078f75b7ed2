/*
 * Reloads the dashboard widgets for a chosen period and publishes the merged result. The current
 * Success widget list goes to loadWidgetsInParallel, which collects replacements in widgetUpdates,
 * keyed by widget id. coroutineScope does not return until the child coroutines launched in it
 * finish, so the merge sees their updates.
 */
package com.zoho.iot.dashboard_mvi

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

suspend fun DashBoardViewModel.loadWidgetsForPeriod(
    periodKey: String,
    periodLabel: String,
    period: Ref.ObjectRef<String>,
) {
    val currentState = uiState.value.dashBoardWidgetState
    if (currentState !is DashBoardContract.DashBoardWidgetState.Success) return
    liveDeviceId.clear()

    val baseWidgets = currentState.data

    val widgetUpdates = mutableMapOf<String, ZIotWidget>()
    val semaphore = Semaphore(5)

    coroutineScope {
        loadWidgetsInParallel(
            baseWidgets,
            semaphore,
            this@loadWidgetsForPeriod,
            periodKey,
            periodLabel,
            period,
            widgetUpdates,
        )
    }

    // A widget with no entry in widgetUpdates keeps its original object, and the list keeps the
    // order of the base list.
    val finalWidgets = baseWidgets.map { originalWidget ->
        widgetUpdates[originalWidget.id] ?: originalWidget
    }

    withContext(Dispatchers.Main) {
        // Skips the state update if the coroutine was cancelled while the widgets were loading.
        ensureActive()
        setState {
            copy(
                dashBoardWidgetState = DashBoardContract.DashBoardWidgetState.Success(finalWidgets),
                isPeriodDataLoaded = true,
                filterValue = filterStringState.value,
            )
        }
    }

    liveDeviceId.clear()

    initOperator = "subscribe"
    initOperatorWidget = "subscribe"
    callSubscribe(finalWidgets)
}
