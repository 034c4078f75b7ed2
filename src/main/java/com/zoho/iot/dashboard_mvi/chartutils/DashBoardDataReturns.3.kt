package com.zoho.iot.dashboard_mvi.chartutils

import com.zoho.iot.dashboard_mvi.AccessDeniedWidget
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.EmptyWidget
import com.zoho.iot.dashboard_mvi.ImageLayoutWidget
import com.zoho.iot.dashboard_mvi.MissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.MissingInstanceWidget
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverViewData
import com.zoho.iot.dashboard_mvi.ZIotCalendarData
import com.zoho.iot.dashboard_mvi.ZIotCalendarMetaData
import com.zoho.iot.dashboard_mvi.ZIotCardData
import com.zoho.iot.dashboard_mvi.ZIotCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotChartData
import com.zoho.iot.dashboard_mvi.ZIotChartMetaData
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotCommandMetaData
import com.zoho.iot.dashboard_mvi.ZIotCustomButtonData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeMetaData
import com.zoho.iot.dashboard_mvi.ZIotDialMetaData
import com.zoho.iot.dashboard_mvi.ZIotDialsData
import com.zoho.iot.dashboard_mvi.ZIotImageCardData
import com.zoho.iot.dashboard_mvi.ZIotImageCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotMapCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotMapDataCardData
import com.zoho.iot.dashboard_mvi.ZIotSigmaWidgetData
import com.zoho.iot.dashboard_mvi.ZIotTableData
import com.zoho.iot.dashboard_mvi.ZIotTableMetaData
import com.zoho.iot.dashboard_mvi.ZIotTextCardData
import com.zoho.iot.dashboard_mvi.ZIotTextCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotTimeData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineMetaData
import com.zoho.iot.dashboard_mvi.ZIotTimeMetaData
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.networkutils.ktor.Resource

// Builds the success state that carries the widget list when a widget's data
// fails to load, putting the matching widget into its error state where that applies.
fun errorDataReturn( aWidget: ZIotWidget,
                     data: List<ZIotWidget>,
                     errorException: String,
                     uiStateSuccess: Boolean,
                     widgetResponse: Resource.Failure): DashBoardContract.DashBoardWidgetState.Success =
    when(aWidget){
        is EmptyWidget -> {
            // For an empty widget the matching entry is replaced by aWidget itself. When no id
            // matches, indexOfFirst gives -1 and data is returned as it stands.
            val index = data.indexOfFirst { it.id == aWidget.id }
            DashBoardContract.DashBoardWidgetState.Success(
                if (index != -1) buildList<ZIotWidget> {
                    addAll(data)
                    val widget = data[index]
                    set(index, aWidget)
                } else data
            )
        }
        is MissingConfigurationWidget->DashBoardContract.DashBoardWidgetState.Success(data)
        is MissingInstanceWidget->DashBoardContract.DashBoardWidgetState.Success(data)
        is AccessDeniedWidget->DashBoardContract.DashBoardWidgetState.Success(data)
        is ImageLayoutWidget->DashBoardContract.DashBoardWidgetState.Success(data)
        is ZIotTableData -> {
            // The error state is written only while the dashboard is in its success state.
            // Otherwise the list goes back unchanged and the table keeps whatever it showed
            // before.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                // Widgets are matched by id rather than by reference, so a fresh aWidget with the
                // same id still finds its slot. If ids repeat, only the first match is updated.
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    // The type is checked again on the listed entry because a widget sharing
                    // aWidget's id could be of another kind. In that case nothing is changed.
                    if (widget is ZIotTableData) {
                        // The error is written into the widget instance that data also holds, so
                        // the Success(data) returned below carries the Error state without any
                        // list being rebuilt.
                        widget.data.value = ZIotTableMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                // This wraps data, the list passed in, and that list shares the widget whose state
                // was just set to Error.
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotCardData -> {
            // This follows the same pattern as the table branch. The card is set to Error only
            // when uiStateSuccess is true and its id is present in data.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotCardData) {
                        widget.data.value = ZIotCardMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotChartData -> {
            // The chart goes to ZIotChartMetaData.Error under the same conditions, namely success
            // state, a matching id and a matching type.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotChartData) {
                        widget.data.value = ZIotChartMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)

        }
        is ZIotCustomShapeData -> {
            // The custom shape gets the error only when the entry found by id is itself a
            // ZIotCustomShapeData.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotCustomShapeData) {
                        widget.data.value = ZIotCustomShapeMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotDialsData -> {
            // The dial error is applied only in the success state. Any other state returns data
            // untouched.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotDialsData) {
                        widget.data.value = ZIotDialMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotImageCardData -> {
            // The image card error is gated on uiStateSuccess and on an id match.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotImageCardData) {
                        widget.data.value = ZIotImageCardMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotTimeData -> {
            // The time widget is set to ZIotTimeMetaData.Error when it is found in the success
            // state.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotTimeData) {
                        widget.data.value = ZIotTimeMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotTextCardData -> {
            // The text card error follows the same success-state and id-match rules as the other
            // branches.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotTextCardData) {
                        widget.data.value = ZIotTextCardMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotCommandData -> {
            // The command widget gets its Error state only in the success state.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotCommandData) {
                        widget.data.value = ZIotCommandMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
        }
        is ZIotMapDataCardData -> {
            // Unlike most widget branches, the map card is marked as errored whether or not
            // uiStateSuccess is set.
            val index = data.indexOfFirst { it.id == aWidget.id }
            DashBoardContract.DashBoardWidgetState.Success(
                    if (index != -1) buildList<ZIotWidget> {
                        addAll(data)
                        val widget = data[index]
                        if (widget is ZIotMapDataCardData) {
                            widget.data.value = ZIotMapCardMetaData.Error(errorException)
                        }
                        set(index, widget)
                    } else data
                )
        }

        is ZIotCalendarData -> {
            // The calendar widget is updated only when uiStateSuccess is true and a
            // ZIotCalendarData with the same id exists.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotCalendarData) {
                        widget.data.value = ZIotCalendarMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotTimeLineData -> {
            // The timeline widget is set to ZIotTimeLineMetaData.Error under the same guards.
            if (uiStateSuccess) {
                val list = data.toMutableList()
                val index = list.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    val widget = list[index]
                    if (widget is ZIotTimeLineData) {
                        widget.data.value = ZIotTimeLineMetaData.Error(errorException)
                    }
                    list[index] = widget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
            else DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotAlarmOverViewData -> {
            // Alarm overview widgets have no error state set here, so the list is returned as
            // given.
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }

        is ZIotCustomButtonData -> {
            // Custom buttons are left as they are on failure.
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }

        is ZIotSigmaWidgetData -> {
            // Sigma widgets are passed through unchanged.
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }
    }
