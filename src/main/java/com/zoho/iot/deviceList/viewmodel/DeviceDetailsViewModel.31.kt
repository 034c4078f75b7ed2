package com.zoho.iot.deviceList.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.iot.dashboard_mvi.AccessDeniedWidget
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardWidgetState
import com.zoho.iot.dashboard_mvi.EmptyCalendarWidget
import com.zoho.iot.dashboard_mvi.EmptyCardWidget
import com.zoho.iot.dashboard_mvi.EmptyChartWidget
import com.zoho.iot.dashboard_mvi.EmptyCustomShapeWidget
import com.zoho.iot.dashboard_mvi.EmptyDialWidget
import com.zoho.iot.dashboard_mvi.EmptyImageCardWidget
import com.zoho.iot.dashboard_mvi.EmptyWidget
import com.zoho.iot.dashboard_mvi.ImageLayoutWidget
import com.zoho.iot.dashboard_mvi.MissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.MissingInstanceWidget
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverViewData
import com.zoho.iot.dashboard_mvi.ZIotAreaChartWidget
import com.zoho.iot.dashboard_mvi.ZIotAssortCardWidget
import com.zoho.iot.dashboard_mvi.ZIotBusinessCard
import com.zoho.iot.dashboard_mvi.ZIotCalendarData
import com.zoho.iot.dashboard_mvi.ZIotCalendarMetaData
import com.zoho.iot.dashboard_mvi.ZIotCalendarValueState
import com.zoho.iot.dashboard_mvi.ZIotCalendarWidgets
import com.zoho.iot.dashboard_mvi.ZIotCardData
import com.zoho.iot.dashboard_mvi.ZIotCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotCardValueState
import com.zoho.iot.dashboard_mvi.ZIotChartData
import com.zoho.iot.dashboard_mvi.ZIotChartMetaData
import com.zoho.iot.dashboard_mvi.ZIotChartValueState
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotCircularDial
import com.zoho.iot.dashboard_mvi.ZIotColumnChartWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotComparisonCardValueState
import com.zoho.iot.dashboard_mvi.ZIotComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotCustomButtonData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeMetaData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeValueState
import com.zoho.iot.dashboard_mvi.ZIotDialMetaData
import com.zoho.iot.dashboard_mvi.ZIotDialValueState
import com.zoho.iot.dashboard_mvi.ZIotDialsData
import com.zoho.iot.dashboard_mvi.ZIotDonutChartWidget
import com.zoho.iot.dashboard_mvi.ZIotFullDial
import com.zoho.iot.dashboard_mvi.ZIotHeatMapChartWidget
import com.zoho.iot.dashboard_mvi.ZIotHorizontalChartWidget
import com.zoho.iot.dashboard_mvi.ZIotIconCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageCardData
import com.zoho.iot.dashboard_mvi.ZIotImageCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotImageCardValueState
import com.zoho.iot.dashboard_mvi.ZIotImageComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageWithMetricCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageWithStringMetricCardWidget
import com.zoho.iot.dashboard_mvi.ZIotLineChartWidget
import com.zoho.iot.dashboard_mvi.ZIotMapDataCardData
import com.zoho.iot.dashboard_mvi.ZIotMultiCircularDial
import com.zoho.iot.dashboard_mvi.ZIotMultiDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotMultiDialValueState
import com.zoho.iot.dashboard_mvi.ZIotPieChartWidget
import com.zoho.iot.dashboard_mvi.ZIotProgressDial
import com.zoho.iot.dashboard_mvi.ZIotSankeyChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSemiDial
import com.zoho.iot.dashboard_mvi.ZIotShapeBattery
import com.zoho.iot.dashboard_mvi.ZIotShapeCircle
import com.zoho.iot.dashboard_mvi.ZIotShapeTank
import com.zoho.iot.dashboard_mvi.ZIotSigmaWidgetData
import com.zoho.iot.dashboard_mvi.ZIotSimpleCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSimpleImageCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleAxisChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSolidDial
import com.zoho.iot.dashboard_mvi.ZIotStackedChartWidget
import com.zoho.iot.dashboard_mvi.ZIotTableData
import com.zoho.iot.dashboard_mvi.ZIotTextCardData
import com.zoho.iot.dashboard_mvi.ZIotTextCardValueState
import com.zoho.iot.dashboard_mvi.ZIotThresholdDial
import com.zoho.iot.dashboard_mvi.ZIotTimeData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineData
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import kotlinx.coroutines.launch

/**
 * View model for the record detail screen. The overview dashboard's widget list lives in
 * uiState.overviewDashboardUiState.dashBoardWidgetState, and the methods here either change
 * widgets in that list or fetch data for a single widget through dashBoardRepo.
 */
class DeviceDetailsViewModel : BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {
    /**
     * This must be assigned before getWidgetData or getWidgetDataWithPeriod runs. Reading a
     * lateinit property before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var dashBoardRepo: ApiRepository
    /**
     * Puts one dashboard widget into its loading state. Only widgets whose metadata is already
     * Success, and whose concrete kind has its own value state, are changed. Every other family or
     * kind falls into an empty branch and is left as it is. The work runs in viewModelScope, so
     * this returns before anything changes and the work is cancelled when the view model is
     * cleared.
     */
    private fun getLoaderWidget(aWidget: ZIotWidget) {
        viewModelScope.launch {
            // If the dashboard is not in Success, nothing happens at all. Every "as
            // DashBoardWidgetState.Success" cast below relies on this check, and each cast reads
            // uiState.value again rather than a captured value.
            if (uiState.value.overviewDashboardUiState.dashBoardWidgetState is DashBoardWidgetState.Success) {
                val updatedWidgets = mutableListOf<ZIotWidget>()
                // Branches on the widget family. Layout, placeholder, access-denied and the
                // data-only families listed further down have no loading state to set, so their
                // branches are empty.
                when (aWidget) {
                    is ImageLayoutWidget,
                    is MissingConfigurationWidget,
                    is MissingInstanceWidget,
                    is EmptyWidget,
                    is AccessDeniedWidget,
                    -> {}
                    is ZIotCardData -> {
                        // Only Success metadata holds a concrete widget whose value state can be
                        // flipped. Error, Idle and Loading metadata are left untouched, so a
                        // widget that never loaded is not shown as reloading.
                        when (val value = aWidget.data.value) {
                            is ZIotCardMetaData.Error,
                            ZIotCardMetaData.Idle,
                            ZIotCardMetaData.Loading,
                            -> {}
                            is ZIotCardMetaData.Success -> {
                                // EmptyCardWidget and ZIotBusinessCard get no loading state here.
                                when (val widget = value.data) {
                                    is EmptyCardWidget,
                                    is ZIotBusinessCard,
                                    -> {}
                                    is ZIotSimpleCardWidget -> {
                                        // The widget's own value state is set to Loading first, on
                                        // the widget object itself. This happens before the id
                                        // lookup and regardless of its result, so this widget
                                        // reports Loading even when no list entry matches.
                                        widget.cardValue.value = ZIotCardValueState.Loading
                                        // toMutableList makes a shallow copy: a new list that
                                        // holds the same widget objects. A change to an element's
                                        // data is therefore also visible through the list still
                                        // held in uiState.
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        // indexOfFirst gives -1 when no dashboard widget has this
                                        // id. The list is then unchanged, but setState below still
                                        // runs.
                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            // The type check stops the update from touching an
                                            // entry of another family that happens to share the
                                            // id. Such an entry keeps its metadata.
                                            if (existingWidget is ZIotCardData) {
                                                // Replaces the outer metadata with a new Success
                                                // that wraps the same widget object, whose cardValue
                                                // is now Loading.
                                                existingWidget.data.value = ZIotCardMetaData.Success(widget)
                                            }
                                            // Writes the same reference back into the list, so the
                                            // element's identity at this index does not change.
                                            updatedList[index] = existingWidget
                                        }
                                        // setState gets a new Success built from the list
                                        // currently held in uiState. Because the widget objects
                                        // are shared with the copy above, that list already holds
                                        // the Loading change.
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotComparisonCardWidget -> {
                                        // Comparison cards use ZIotComparisonCardValueState
                                        // instead of ZIotCardValueState. The other steps match the
                                        // simple-card branch.
                                        widget.cardValue.value = ZIotComparisonCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCardData) {
                                                existingWidget.data.value = ZIotCardMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotIconCardWidget -> {
                                        // Icon cards use ZIotCardValueState. The steps match the
                                        // simple-card branch.
                                        widget.cardValue.value = ZIotCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCardData) {
                                                existingWidget.data.value = ZIotCardMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotSingleDataPointCardWidget -> {
                                        // Single data point cards use ZIotCardValueState. The
                                        // steps match the simple-card branch.
                                        widget.cardValue.value = ZIotCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCardData) {
                                                existingWidget.data.value = ZIotCardMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotMultiDataPointCardWidget -> {
                                        // Multi data point cards use ZIotCardValueState. The steps
                                        // match the simple-card branch.
                                        widget.cardValue.value = ZIotCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCardData) {
                                                existingWidget.data.value = ZIotCardMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotAssortCardWidget -> {
                                        // Assort cards use ZIotCardValueState. The steps match the
                                        // simple-card branch.
                                        widget.cardValue.value = ZIotCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCardData) {
                                                existingWidget.data.value = ZIotCardMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is ZIotChartData -> {
                        // Charts follow the card rule: only Success metadata is changed.
                        when (val value = aWidget.data.value) {
                            is ZIotChartMetaData.Error,
                            ZIotChartMetaData.Idle,
                            ZIotChartMetaData.Loading,
                            -> {}
                            is ZIotChartMetaData.Success -> {
                                // EmptyChartWidget has no chartState to set and is skipped.
                                when (val widget = value.data) {
                                    is EmptyChartWidget -> {}
                                    is ZIotAreaChartWidget -> {
                                        // Area charts take ZIotChartValueStateForList.Loading.
                                        // Column, horizontal, line, stacked, donut, pie and
                                        // single-axis charts below do the same.
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                // Rewraps the same chart widget in a new Success
                                                // only when the matched entry is also a chart.
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        // As with cards, the state is rebuilt from the list held
                                        // in uiState, which shares the chart object changed above.
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotColumnChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotHorizontalChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotLineChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotStackedChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotDonutChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotPieChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotSankeyChartWidget -> {
                                        // Sankey charts take ZIotChartValueState.Loading, not the
                                        // ForList variant used by the list-based charts above.
                                        widget.chartState.value = ZIotChartValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotHeatMapChartWidget -> {
                                        // Heat maps also take ZIotChartValueState.Loading, like
                                        // Sankey charts.
                                        widget.chartState.value = ZIotChartValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotSingleAxisChartWidget -> {
                                        widget.chartState.value = ZIotChartValueStateForList.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotChartData) {
                                                existingWidget.data.value = ZIotChartMetaData.Success(widget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is ZIotCustomShapeData -> {
                        // Custom shapes follow the same rule: only Success metadata holding a
                        // battery, circle or tank is changed, and EmptyCustomShapeWidget is
                        // skipped.
                        when (val value = aWidget.data.value) {
                            is ZIotCustomShapeMetaData.Error,
                            ZIotCustomShapeMetaData.Idle,
                            ZIotCustomShapeMetaData.Loading,
                            -> {}
                            is ZIotCustomShapeMetaData.Success -> {
                                when (val customWidget = value.data) {
                                    is EmptyCustomShapeWidget -> {}
                                    is ZIotShapeBattery -> {
                                        // Battery, circle and tank shapes all set customShapeData
                                        // to ZIotCustomShapeValueState.Loading before the id
                                        // lookup.
                                        customWidget.customShapeData.value = ZIotCustomShapeValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCustomShapeData) {
                                                // Only an entry that is also ZIotCustomShapeData
                                                // gets the new Success wrapping this shape.
                                                existingWidget.data.value =
                                                    ZIotCustomShapeMetaData.Success(customWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotShapeCircle -> {
                                        customWidget.customShapeData.value = ZIotCustomShapeValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCustomShapeData) {
                                                existingWidget.data.value =
                                                    ZIotCustomShapeMetaData.Success(customWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotShapeTank -> {
                                        customWidget.customShapeData.value = ZIotCustomShapeValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCustomShapeData) {
                                                existingWidget.data.value =
                                                    ZIotCustomShapeMetaData.Success(customWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is ZIotDialsData -> {
                        // Dials are changed only when their metadata is Success, and
                        // EmptyDialWidget is skipped.
                        when (val value = aWidget.data.value) {
                            is ZIotDialMetaData.Error,
                            ZIotDialMetaData.Idle,
                            ZIotDialMetaData.Loading,
                            -> {}
                            is ZIotDialMetaData.Success -> {
                                when (val dialWidget = value.data) {
                                    is EmptyDialWidget -> {}
                                    is ZIotCircularDial -> {
                                        // Circular, full, threshold, progress, semi and solid
                                        // dials take ZIotDialValueState.Loading.
                                        dialWidget.dialData.value = ZIotDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                // Only an entry that is also ZIotDialsData gets the
                                                // new Success wrapping this dial.
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotFullDial -> {
                                        dialWidget.dialData.value = ZIotDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotThresholdDial -> {
                                        dialWidget.dialData.value = ZIotDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotMultiCircularDial -> {
                                        // Multi circular dials take
                                        // ZIotMultiDialValueState.Loading instead of
                                        // ZIotDialValueState.
                                        dialWidget.dialData.value = ZIotMultiDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotProgressDial -> {
                                        dialWidget.dialData.value = ZIotDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotSemiDial -> {
                                        dialWidget.dialData.value = ZIotDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotSolidDial -> {
                                        dialWidget.dialData.value = ZIotDialValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotDialsData) {
                                                existingWidget.data.value =
                                                    ZIotDialMetaData.Success(dialWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is ZIotImageCardData -> {
                        // Image cards are changed only when their metadata is Success.
                        // EmptyImageCardWidget and ZIotSimpleImageCardWidget are skipped.
                        when (val value = aWidget.data.value) {
                            is ZIotImageCardMetaData.Error,
                            ZIotImageCardMetaData.Idle,
                            ZIotImageCardMetaData.Loading,
                            -> {}
                            is ZIotImageCardMetaData.Success -> {
                                when (val imageWidget = value.data) {
                                    is EmptyImageCardWidget -> {}
                                    is ZIotImageComparisonCardWidget -> {
                                        // Image comparison cards take
                                        // ZIotComparisonCardValueState.Loading, the same state
                                        // type as plain comparison cards.
                                        imageWidget.cardValue.value = ZIotComparisonCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotImageCardData) {
                                                // Only an entry that is also ZIotImageCardData gets
                                                // the new Success wrapping this image widget.
                                                existingWidget.data.value =
                                                    ZIotImageCardMetaData.Success(imageWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotImageWithMetricCardWidget -> {
                                        // Image cards with a metric take
                                        // ZIotImageCardValueState.Loading.
                                        imageWidget.cardValue.value = ZIotImageCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotImageCardData) {
                                                existingWidget.data.value =
                                                    ZIotImageCardMetaData.Success(imageWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotImageWithStringMetricCardWidget -> {
                                        // Image cards with a string metric take
                                        // ZIotTextCardValueState.Loading, not the image card
                                        // state.
                                        imageWidget.cardValue.value = ZIotTextCardValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index =
                                            updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotImageCardData) {
                                                existingWidget.data.value =
                                                    ZIotImageCardMetaData.Success(imageWidget)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                    is ZIotSimpleImageCardWidget -> {}
                                }
                            }
                        }
                    }
                    is ZIotTableData,
                    is ZIotTimeData,
                    is ZIotCommandData,
                    is ZIotTextCardData,
                    is ZIotMapDataCardData,
                    -> {
                    }
                    is ZIotCalendarData -> {
                        // Calendars are changed only when their metadata is Success, and
                        // EmptyCalendarWidget is skipped.
                        when (val value = aWidget.data.value) {
                            is ZIotCalendarMetaData.Error,
                            ZIotCalendarMetaData.Idle,
                            ZIotCalendarMetaData.Loading,
                            -> {}
                            is ZIotCalendarMetaData.Success -> {
                                when (val calendar = value.data) {
                                    is EmptyCalendarWidget -> {}
                                    is ZIotCalendarWidgets -> {
                                        // calendarState is set to Loading on the calendar object
                                        // before the id lookup, as in the other branches.
                                        calendar.calendarState.value = ZIotCalendarValueState.Loading
                                        val updatedList = (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data.toMutableList()
                                        // Find index of the item in the original widget
                                        val index = updatedList.indexOfFirst { it.id == aWidget.id }

                                        if (index != -1) {
                                            val existingWidget = updatedList[index]

                                            if (existingWidget is ZIotCalendarData) {
                                                // Only an entry that is also ZIotCalendarData gets
                                                // the new Success wrapping this calendar.
                                                existingWidget.data.value =
                                                    ZIotCalendarMetaData.Success(calendar)
                                            }
                                            updatedList[index] = existingWidget
                                        }
                                        setState {
                                            it.copy(
                                                overviewDashboardUiState =
                                                    it.overviewDashboardUiState.copy(
                                                        dashBoardWidgetState =
                                                            DashBoardWidgetState.Success(
                                                                (uiState.value.overviewDashboardUiState.dashBoardWidgetState as DashBoardWidgetState.Success).data,
                                                            ),
                                                    ),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    is ZIotTimeLineData,
                    is ZIotAlarmOverViewData,
                    is ZIotCustomButtonData,
                    is ZIotSigmaWidgetData,
                    -> {}
                }
            }
        }
    }

    /**
     * Starts the period fetch in viewModelScope and returns at once. The fetch is cancelled if the
     * view model is cleared first.
     */
    private fun getPeriodWidgetData(
        aWidget: ZIotWidget,
        period: String,
        periodLabel: String,
    ) {
        viewModelScope.launch {
            // fetchPeriodWidgetData takes periodLabel first and period second, which is the
            // reverse of this function's parameter order. It also gets this view model and then
            // the widget.
            fetchPeriodWidgetData(periodLabel, period, this@DeviceDetailsViewModel, aWidget)
        }
    }

    /**
     * Fetches one widget's records by its id and dashboardId. The repository's Resource is
     * returned without inspection, so callers handle both success and error. The last argument is
     * true here, while getWidgetDataWithPeriod always passes false.
     */
    suspend fun getWidgetData(
        aWidget: ZIotWidget,
        dashboardId: String,
        filterData: String,
        widgetStyle: String,
    ): Resource<*> {
        return dashBoardRepo.getWidgetRecordData(aWidget.id, dashboardId, "", widgetStyle, true)
    }

    /**
     * Picks the endpoint from periodLabel alone: a non-empty label calls the period endpoint, and
     * an empty one calls the plain record endpoint. Both calls pass false as the last argument.
     */
    suspend fun getWidgetDataWithPeriod(
        aWidget: ZIotWidget,
        recordId: String,
        period: String,
        periodLabel: String,
        widgetStyle: String,
    ): Resource<*> {
        // When periodLabel is empty, period is not sent at all, even if period itself is
        // non-empty.
        if (periodLabel.isNotEmpty()) {
            // The period and recordId are passed together with the widget id. The result comes
            // back as the repository's Resource without any check.
            return dashBoardRepo.getWidgetRecordPeriodData(aWidget.id, recordId, period, "", widgetStyle, false)
        } else {
            return dashBoardRepo.getWidgetRecordData(aWidget.id, recordId, "", widgetStyle, false)
        }
    }
}
