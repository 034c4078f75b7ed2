package com.zoho.iot.screens.maps

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.data.local.DateAndTimePickerUiState
import com.zoho.iot.gobalNotification.global_banner_ui.LiveEvent
import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent
import java.util.Hashtable
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collectors that MapsViewModel hands to the flows of its FilterStateManager and of the global
 * banner, live message and live pause controllers. Each one copies what it receives into the map
 * screen state.
 */
internal class FilterFieldsHandler(private val viewModel: MapsViewModel) : FlowCollector<FilterFieldState> {
    override suspend fun emit(value: FilterFieldState) {
        viewModel.setState { copy(filterFields = value) }
    }
}

/**
 * The manager keys the sub-entity filters by list index; the states are copied back into the
 * matching sub-entity wrappers.
 */
internal class MapFilterFieldsHandler(private val viewModel: MapsViewModel) : FlowCollector<Map<Int, FilterFieldState>> {
    override suspend fun emit(value: Map<Int, FilterFieldState>) {
        viewModel.syncMapToSubEntityFilter()
    }
}

internal class SearchFilterFieldsHandler(private val viewModel: MapsViewModel) : FlowCollector<FilterFieldState> {
    override suspend fun emit(value: FilterFieldState) {
        viewModel.setState { copy(searchFilterFields = value) }
    }
}

internal class FilterAppliedHandler(private val viewModel: MapsViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState { copy(isFilterApplied = value) }
    }
}

internal class FilterOnHandler(private val viewModel: MapsViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState { copy(isFilterOn = value) }
    }
}

internal class FilterSearchOnHandler(private val viewModel: MapsViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState { copy(isFilterSearchOn = value) }
    }
}

internal class FiltersAppliedCountHandler(private val viewModel: MapsViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel.setState { copy(filtersAppliedCount = value) }
    }
}

internal class ClearFilterHandler(private val viewModel: MapsViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState { copy(enableClearFilter = value) }
    }
}

internal class FilterApplyButtonHandler(private val viewModel: MapsViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState { copy(enableFilterApplyButton = value) }
    }
}

internal class FilterValidationErrorHandler(private val viewModel: MapsViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState { copy(filterValidationErrorOccurred = value) }
    }
}

internal class TimePickerStateHandler(private val viewModel: MapsViewModel) : FlowCollector<DateAndTimePickerUiState> {
    override suspend fun emit(value: DateAndTimePickerUiState) {
        viewModel.setState { copy(timePickerState = value) }
    }
}

/**
 * A live message carries the data point values under "msg"; while live updates are paused the
 * message is dropped. collectLatest takes it as a suspending function.
 */
internal fun LiveMessageHandler(viewModel: MapsViewModel): suspend (LiveEvent) -> Unit = { value ->
    if (!viewModel.uiState.value.isLivePaused) {
        @Suppress("UNCHECKED_CAST")
        val msgData = (value.data as? Hashtable<*, *>)?.get("msg") as? Hashtable<out Any, out Any>
        if (msgData != null) viewModel.updateMarkerDetailsInLive(msgData)
    }
}

/**
 * Shows the global banner with the event's message; an empty message keeps the current text.
 */
internal class RefreshTriggerHandler(private val viewModel: MapsViewModel) : FlowCollector<SnackbarEvent> {
    override suspend fun emit(value: SnackbarEvent) {
        val isRefreshed = Prefs.getBoolean("refreshed", false)
        viewModel.setState {
            copy(
                shouldReload = isRefreshed || value.message.isNotEmpty(),
                globalNotificationMessage = if (value.message.isNotEmpty()) value.message else globalNotificationMessage,
                globalNotificationApiName = if (value.message.isNotEmpty()) value.apiName else globalNotificationApiName,
            )
        }
    }
}

/**
 * Any pause event marks live updates paused.
 */
internal class LivePauseHandler(private val viewModel: MapsViewModel) : FlowCollector<SnackbarEvent> {
    override suspend fun emit(value: SnackbarEvent) {
        viewModel.setState { copy(isLivePaused = true) }
    }
}
