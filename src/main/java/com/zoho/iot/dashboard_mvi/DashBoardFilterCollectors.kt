package com.zoho.iot.dashboard_mvi

import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent
import kotlinx.coroutines.flow.FlowCollector

/** Mirrors the filter search fields into searchFilterFields. */
internal class SearchFilterFieldsCollector(private val viewModel: DashBoardViewModel) : FlowCollector<FilterFieldState> {
    override suspend fun emit(value: FilterFieldState) {
        viewModel.setState { copy(searchFilterFields = value) }
    }
}

/** Mirrors whether a filter is applied into isFilterApplied. */
internal class FilterAppliedCollector(private val viewModel: DashBoardViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState { copy(isFilterApplied = value) }
    }
}

/** Mirrors whether the filter panel is open into isFilterOn. */
internal class FilterOnCollector(private val viewModel: DashBoardViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState { copy(isFilterOn = value) }
    }
}

/** Mirrors whether the filter search is on into isFilterSearchOn. */
internal class FilterSearchOnCollector(private val viewModel: DashBoardViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState { copy(isFilterSearchOn = value) }
    }
}

/** Mirrors the number of applied filters into filtersAppliedCount. */
internal class FiltersAppliedCountCollector(private val viewModel: DashBoardViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel.setState { copy(filtersAppliedCount = value) }
    }
}

/** Mirrors whether clearing the filters is enabled into enableClearFilter. */
internal class ClearFilterEnabledCollector(private val viewModel: DashBoardViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState { copy(enableClearFilter = value) }
    }
}

/** Mirrors whether the apply button is enabled into enableFilterApplyButton. */
internal class FilterApplyButtonCollector(private val viewModel: DashBoardViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState { copy(enableFilterApplyButton = value) }
    }
}

/** Mirrors a filter validation error into filterValidationErrorOccurred. */
internal class FilterValidationErrorCollector(private val viewModel: DashBoardViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.setState { copy(filterValidationErrorOccurred = value) }
    }
}

/** Any live pause event marks the dashboard's live updates paused. */
internal class LivePauseEventsCollector(private val viewModel: DashBoardViewModel) : FlowCollector<SnackbarEvent> {
    override suspend fun emit(value: SnackbarEvent) {
        viewModel.setState { copy(isLivePaused = true) }
    }
}
