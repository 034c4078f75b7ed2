package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.dataExplorer.data.DataExplorerSeriesUiState
import com.zoho.iot.dataExplorer.data.DataPointSelectionMeta
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.contracts.RecordDetailContract.DataPointListResponseState
import com.zoho.iot.deviceList.repository.DevicesRepository
import com.zoho.iot.mvi.base.BaseViewModel
import kotlinx.coroutines.launch

class DeviceDetailsViewModel(
    private val deviceRepository: DevicesRepository,
) : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    companion object {
        // A selection is applied only while fewer than this many data points are selected
        private const val MAX_DATA_POINTS = 4
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var recordId: String

    private fun clearFilter() {
        // Nothing is cleared unless the list has loaded. The period is carried over unchanged.
        if (uiState.value.dataExplorerUiState.dataPointListResponseState is DataPointListResponseState.Success) {
            val dataSelectionMeta =
                (uiState.value.dataExplorerUiState.dataPointListResponseState as DataPointListResponseState.Success).data

            val clearedList = dataSelectionMeta.measure.map { measure -> measure.copy(isSelected = false) }
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        dataPointListResponseState = DataPointListResponseState.Success(
                            DataPointSelectionMeta(
                                clearedList, dataSelectionMeta.period
                            )
                        ),
                        searchedDataPointSelected = false,
                        isApplyEnabled = false,
                        selectedCount = 0
                    ),
                )
            }
        }
    }

    private fun applyFilter() {
        // The series is marked Loading before the fetch starts, so the old series is not shown
        // while it runs.
        setState {
            copy(
                dataExplorerUiState = dataExplorerUiState.copy(
                    dataExplorerSeriesUiState = DataExplorerSeriesUiState.Loading
                )
            )
        }
        fetchReportSeriesBuilder()
    }

    private fun searchDataPoint(query: String) {
        // Search does nothing until the data point list has loaded.
        if (uiState.value.dataExplorerUiState.dataPointListResponseState is DataPointListResponseState.Success) {
            val dataSelectionMeta =
                (uiState.value.dataExplorerUiState.dataPointListResponseState as DataPointListResponseState.Success).data

            val filteredList = ArrayList<SelectableMeasure>()
            // An empty query only turns search off and resets the query. The last
            // searchedDataPoint is left in state.
            if (query.isEmpty()) {
                setState {
                    copy(
                        dataExplorerUiState = dataExplorerUiState.copy(
                            isSearchOn = false,
                            searchQuery = ""
                        ),
                    )

                }
                return
            }
            for (measure in dataSelectionMeta.measure) {
                // Matching is a case-insensitive substring test on the label. Matches keep their
                // current isSelected flags.
                if (measure.label.contains(query, ignoreCase = true)) {
                    filteredList.add(measure)
                }
            }
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        searchedDataPoint = DataPointListResponseState.Success(
                            DataPointSelectionMeta(
                                filteredList, dataSelectionMeta.period
                            )
                        ), isSearchOn = true, searchQuery = query
                    ),
                )
            }

        }

    }

    /**
     * The unconditional casts below require the data point list, and the searched list while
     * search is on, to be Success. Otherwise they throw ClassCastException.
     */
    private fun dataPointSelection(id: String) {
        val dataSelectionMeta =
            (uiState.value.dataExplorerUiState.dataPointListResponseState as DataPointListResponseState.Success).data
        val isSearch = uiState.value.dataExplorerUiState.isSearchOn
        // The searched list's state is written here even when the full-list update below is
        // skipped by the limit.
        if (isSearch) {
            val selectedSearchDataMeta =
                (uiState.value.dataExplorerUiState.searchedDataPoint as DataPointListResponseState.Success).data

            // Toggle the measure in the searched list as well
            val toggledList = selectedSearchDataMeta.measure.map { measure ->
                if (measure.id == id) measure.copy(isSelected = !measure.isSelected) else measure
            }

            val searchSelectedCount =
                toggledList.count { it.isSelected }
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        selectedDataPointCount = 1 + dataExplorerUiState.selectedDataPointCount,
                        searchedDataPoint = DataPointListResponseState.Success(
                            DataPointSelectionMeta(
                                toggledList, dataSelectionMeta.period
                            )
                        ),
                        searchedDataPointSelected = searchSelectedCount != 0,
                        isApplyEnabled = searchSelectedCount != 0,
                        selectedCount = searchSelectedCount
                    )
                )
            }

        }
        // This toggle runs whether or not search is on, so the full list gets the same change as
        // the searched list.
        val dataSelectionList = dataSelectionMeta.measure.map { measure ->
            if (measure.id == id) measure.copy(isSelected = !measure.isSelected) else measure
        }
        val selectedDataPointCount =
            dataSelectionList.count { it.isSelected }

        // The count is taken after the toggle, so with 3 selected, picking a 4th gives 4 and
        // nothing is stored. Deselecting from any count below 4 is still stored.
        if (selectedDataPointCount < MAX_DATA_POINTS) {
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        selectedDataPointCount = 1 + dataExplorerUiState.selectedDataPointCount,
                        dataPointListResponseState = DataPointListResponseState.Success(
                            DataPointSelectionMeta(
                                dataSelectionList, dataSelectionMeta.period
                            )
                        ),
                        searchedDataPointSelected = selectedDataPointCount != 0,
                        isApplyEnabled = selectedDataPointCount != 0,
                        selectedCount = selectedDataPointCount
                    )
                )
            }
        }
    }

    private fun fetchDashboardMeasures(
        refreshing: Boolean,
        dataPointListResponseState: DataPointListResponseState
    ) {
        // A refresh only raises isRefreshing and leaves the current list on screen. A first load
        // replaces the list with Loading.
        if (refreshing) {
            setState {
                copy(
                    dataExplorerUiState = dataExplorerUiState.copy(
                        isRefreshing = true
                    )
                )
            }
        } else {
            setState {
                copy(
                    dataExplorerUiState = this.dataExplorerUiState.copy(
                        dataPointListResponseState = DataPointListResponseState.Loading
                    )
                )
            }
        }
        viewModelScope.launch {
            // The request path is CUSTOMIZATION_URL + "/dashboards" + MEASURES. The !! throws if
            // IOTDelegate.appRoute is null.
            val response = deviceRepository.getReportMeasures(
                IOTDelegate.appRoute!!.CUSTOMIZATION_URL + "/dashboards" + IOTDelegate.appRoute!!.MEASURES,
                this@DeviceDetailsViewModel.uiState.value.module.api_name,
                this@DeviceDetailsViewModel.uiState.value.recordId,
                refreshing, dataPointListResponseState
            )
            // The response is stored as it is, failure or success, and isRefreshing is cleared in
            // both modes.
            setState {
                copy(
                    dataExplorerUiState = this.dataExplorerUiState.copy(
                        dataPointListResponseState = response, isRefreshing = false
                    )
                )
            }
        }

    }
}
