package com.zoho.iot.dashboard_mvi.chartutils

import com.zoho.iot.dashboard_mvi.AccessDeniedWidget
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.EmptyCalendarWidget
import com.zoho.iot.dashboard_mvi.EmptyCardWidget
import com.zoho.iot.dashboard_mvi.EmptyChartWidget
import com.zoho.iot.dashboard_mvi.EmptyCustomShapeWidget
import com.zoho.iot.dashboard_mvi.EmptyDialWidget
import com.zoho.iot.dashboard_mvi.EmptyImageCardWidget
import com.zoho.iot.dashboard_mvi.EmptyTimeLineWidget
import com.zoho.iot.dashboard_mvi.EmptyWidget
import com.zoho.iot.dashboard_mvi.ImageLayoutWidget
import com.zoho.iot.dashboard_mvi.MissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.MissingInstanceWidget
import com.zoho.iot.dashboard_mvi.MultiPleTimeLineWidget
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.SingleTimeLineWidget
import com.zoho.iot.dashboard_mvi.TimeLineValueState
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
import com.zoho.iot.dashboard_mvi.ZIotTimeLineMetaData
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.networkutils.ktor.Resource

// Turns a failed period data request into a widget state result, updating the
// matching widget in the list for each widget type.
 fun errorDataPeriodReturn(
    aWidget: ZIotWidget,
    updateWidgets: MutableList<ZIotWidget>,
    data: List<ZIotWidget>,
    errorException: String,
    widgetResponse: Resource.Failure,
    periodObject: PeriodObject
): DashBoardContract.DashBoardWidgetState.Success {
    // Every branch returns Success, so a failed request never turns into a failure state for the
    // whole dashboard. The error is only attached to the single matching widget, and only for the
    // widget kinds handled below. Widgets that are still Idle or Loading, already in Error, empty,
    // or of kinds without per-period data (heat map, sankey, business card, command, table, text,
    // time, map and the rest) get the list back unchanged.
    when(aWidget){
        is ImageLayoutWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)
        is EmptyWidget -> {
            // For placeholder widgets, the whole current list is appended to updateWidgets and
            // that list is returned. If updateWidgets already held entries, the result contains
            // those followed by all of data, and widgets present in both will appear twice.
            updateWidgets.addAll(data)
            return DashBoardContract.DashBoardWidgetState.Success(updateWidgets)
        }
        is MissingConfigurationWidget -> {
            updateWidgets.addAll(data)
            return DashBoardContract.DashBoardWidgetState.Success(updateWidgets)
        }
        is MissingInstanceWidget -> {
            updateWidgets.addAll(data)
            return DashBoardContract.DashBoardWidgetState.Success(updateWidgets)
        }
        is AccessDeniedWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)
        is ZIotChartData -> {
            // The metadata is read once, at the moment the failure is processed. If it is not
            // Success, there is no inner widget to carry an error state, so the list is returned
            // as is.
            when(val widget  = aWidget.data.value){
                is ZIotChartMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                // Idle and Loading are objects, not classes, so they are matched by equality
                // rather than with is.
                ZIotChartMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotChartMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotChartMetaData.Success -> {
                    // Dispatch on the concrete chart type, because each type exposes its own
                    // chartState property. The when has to stay exhaustive over the sealed chart
                    // widget types, or the function would have no return on that path.
                    when(val dataWidget = widget.data){
                        is EmptyChartWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)
                        is ZIotAreaChartWidget -> {
                            val newWidget = dataWidget
                            // Chart widgets store the exception from the failed Resource itself,
                            // while card, dial, calendar and shape widgets store the
                            // errorException string. The period is not updated for charts.
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            // toMutableList copies the list but not its elements, so this copy
                            // holds the same widget objects as data. The value assignment below
                            // therefore changes the object that data also points to, which is why
                            // returning data still shows the error.
                            val widgetsupdateData = data.toMutableList()
                            // The match uses id, not object identity. If no widget in the list has
                            // aWidget's id, the index is -1 and nothing is written back. The
                            // chartState change above has already been made on the shared widget
                            // either way.
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            // Check for -1 before indexing. indexOfFirst returns -1 on a miss, and
                            // an unchecked -1 index would throw.
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                // Re-check the element's type because the id match alone does not
                                // prove it is a chart holder. A widget of another kind with the
                                // same id is left untouched.
                                if (itemChange is ZIotChartData) {
                                    // The Success wrapper is rebuilt around the same widget whose
                                    // chartState was just set. This reassigns the observable
                                    // holder, so anything watching data.value is notified even
                                    // though the inner widget object is unchanged.
                                    itemChange.data.value = ZIotChartMetaData.Success(newWidget)
                                }
                                // Writing the element back into the copy has no further effect: it
                                // is the same object at the same index, and the copy is not
                                // returned.
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotColumnChartWidget -> {
                            val newWidget = dataWidget
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotChartData) {
                                    itemChange.data.value = ZIotChartMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotDonutChartWidget -> {
                            val newWidget = dataWidget
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotChartData) {
                                    itemChange.data.value = ZIotChartMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotPieChartWidget -> {
                            val newWidget = dataWidget
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotChartData) {
                                    itemChange.data.value = ZIotChartMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotHeatMapChartWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)

                        is ZIotHorizontalChartWidget -> {
                            val newWidget = dataWidget
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotChartData) {
                                    itemChange.data.value = ZIotChartMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotLineChartWidget -> {
                            val newWidget = dataWidget
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotChartData) {
                                    itemChange.data.value = ZIotChartMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSankeyChartWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)

                        is ZIotSingleAxisChartWidget -> {
                            val newWidget = dataWidget
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotChartData) {
                                    itemChange.data.value = ZIotChartMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotStackedChartWidget -> {
                            val newWidget = dataWidget
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotChartData) {
                                    itemChange.data.value = ZIotChartMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }
                }
            }
        }
        is ZIotCardData -> {
            when(val widget = aWidget.data.value){
                is ZIotCardMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotCardMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotCardMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotCardMetaData.Success -> {
                    when(val dataWidget = widget.data){
                        is EmptyCardWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)

                        is ZIotAssortCardWidget -> {
                            val newWidget = dataWidget
                            // The card's value state is replaced with the error text. The previous
                            // value is dropped, not kept alongside it.
                            newWidget.cardValue.value = ZIotCardValueState.Error(errorException)
                            // Card widgets also take the requested period. That way the header
                            // still shows the range that was asked for, even though no values came
                            // back.
                            newWidget.period.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotCardData) {
                                    itemChange.data.value = ZIotCardMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                        is ZIotBusinessCard -> return DashBoardContract.DashBoardWidgetState.Success(data)

                        is ZIotComparisonCardWidget -> {
                            val newWidget = dataWidget
                            // Comparison cards use their own value state type, so the error is
                            // wrapped in ZIotComparisonCardValueState, not ZIotCardValueState.
                            newWidget.cardValue.value = ZIotComparisonCardValueState.Error(errorException)
                            newWidget.period.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotCardData) {
                                    itemChange.data.value = ZIotCardMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotIconCardWidget -> {
                            val newWidget = dataWidget
                            newWidget.cardValue.value = ZIotCardValueState.Error(errorException)
                            newWidget.period.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotCardData) {
                                    itemChange.data.value = ZIotCardMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotMultiDataPointCardWidget -> {
                            val newWidget = dataWidget
                            newWidget.cardValue.value = ZIotCardValueState.Error(errorException)
                            newWidget.period.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotCardData) {
                                    itemChange.data.value = ZIotCardMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                        is ZIotSimpleCardWidget -> {
                            val newWidget = dataWidget
                            newWidget.cardValue.value = ZIotCardValueState.Error(errorException)
                            newWidget.period.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotCardData) {
                                    itemChange.data.value = ZIotCardMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                        is ZIotSingleDataPointCardWidget -> {
                            val newWidget = dataWidget
                            newWidget.cardValue.value = ZIotCardValueState.Error(errorException)
                            newWidget.period.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotCardData) {
                                    itemChange.data.value = ZIotCardMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            // Unlike the sibling branches, this one returns updateWidgets, not
                            // data. It returns whatever the caller had already put into
                            // updateWidgets; nothing is added to it here.
                            return DashBoardContract.DashBoardWidgetState.Success(updateWidgets)
                        }
                    }
                }
            }
        }

        is ZIotCalendarData -> {
            // The metadata is read into a local first, so the smart cast to Success holds for the
            // nested when below.
            val data1 = aWidget.data.value
            when (data1){
                is ZIotCalendarMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotCalendarMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotCalendarMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotCalendarMetaData.Success -> {
                    when(val widget = data1.data){
                        is ZIotCalendarWidgets ->{
                            val newWidget = widget
                            // Both the calendar's state and its period are updated, so a later
                            // retry can reuse the period kept on the widget.
                            newWidget.calendarState.value = ZIotCalendarValueState.Error(errorException)
                            newWidget.periodData.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotCalendarData) {
                                    itemChange.data.value = ZIotCalendarMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is EmptyCalendarWidget -> {
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotCalendarData) {
                                    // An empty calendar gets no error state, only its existing
                                    // Success wrapper reassigned. This still re-emits the holder
                                    // for anyone observing it.
                                    itemChange.data.value = ZIotCalendarMetaData.Success(widget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }
                }
            }
        }
        is ZIotCommandData -> return DashBoardContract.DashBoardWidgetState.Success(data)
        is ZIotCustomShapeData ->{
            when(val data1 = aWidget.data.value){
                is ZIotCustomShapeMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotCustomShapeMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotCustomShapeMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotCustomShapeMetaData.Success -> {
                    when(val widget = data1.data){
                        is EmptyCustomShapeWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)
                        is ZIotShapeBattery -> {
                            val newWidget = widget
                            // Custom shapes store only the error. The period object is ignored for
                            // them.
                            newWidget.customShapeData.value = ZIotCustomShapeValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotCustomShapeData) {
                                    itemChange.data.value = ZIotCustomShapeMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotShapeCircle -> {
                            val newWidget = widget
                            newWidget.customShapeData.value = ZIotCustomShapeValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotCustomShapeData) {
                                    itemChange.data.value = ZIotCustomShapeMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotShapeTank -> {
                            val newWidget = widget
                            newWidget.customShapeData.value = ZIotCustomShapeValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotCustomShapeData) {
                                    itemChange.data.value = ZIotCustomShapeMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }
                }
            }
        }
        is ZIotDialsData -> {
            when(val data1 = aWidget.data.value){
                is ZIotDialMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotDialMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotDialMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotDialMetaData.Success -> {
                    when(val widget = data1.data){
                        is EmptyDialWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)
                        is ZIotCircularDial -> {
                            val newWidget = widget
                            // Among the dials, only the circular dial also takes the period. The
                            // other dial types keep whatever period they held before.
                            newWidget.dialData.value = ZIotDialValueState.Error(errorException)
                            newWidget.periodData.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotDialsData) {
                                    itemChange.data.value = ZIotDialMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotFullDial -> {
                            val newWidget = widget
                            newWidget.dialData.value = ZIotDialValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotDialsData) {
                                    itemChange.data.value = ZIotDialMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotMultiCircularDial -> {
                            val newWidget = widget
                            // The multi-circular dial has its own value state type, so its error
                            // uses ZIotMultiDialValueState instead of ZIotDialValueState.
                            newWidget.dialData.value = ZIotMultiDialValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotDialsData) {
                                    itemChange.data.value = ZIotDialMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotProgressDial -> {
                            val newWidget = widget
                            newWidget.dialData.value = ZIotDialValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotDialsData) {
                                    itemChange.data.value = ZIotDialMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                        is ZIotThresholdDial -> {
                            val newWidget = widget
                            newWidget.dialData.value = ZIotDialValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotDialsData) {
                                    itemChange.data.value = ZIotDialMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                        is ZIotSemiDial -> {
                            val newWidget = widget
                            newWidget.dialData.value = ZIotDialValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotDialsData) {
                                    itemChange.data.value = ZIotDialMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                        is ZIotSolidDial -> {
                            val newWidget = widget
                            newWidget.dialData.value = ZIotDialValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotDialsData) {
                                    itemChange.data.value = ZIotDialMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }
                }
            }
        }
        is ZIotImageCardData -> {
            when(val data1 = aWidget.data.value){
                is ZIotImageCardMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotImageCardMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotImageCardMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotImageCardMetaData.Success -> {
                    when(val widget = data1.data){
                        is EmptyImageCardWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)
                        is ZIotImageComparisonCardWidget -> {
                            val newWidget = widget
                            // Image comparison cards reuse the comparison value state.
                            // Image-with-metric cards use the image card state, and string-metric
                            // cards use the text card state. Each one must match the type of its
                            // cardValue property.
                            newWidget.cardValue.value = ZIotComparisonCardValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotImageCardData) {
                                    itemChange.data.value = ZIotImageCardMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotImageWithMetricCardWidget -> {
                            val newWidget = widget
                            newWidget.cardValue.value = ZIotImageCardValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotImageCardData) {
                                    itemChange.data.value = ZIotImageCardMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotImageWithStringMetricCardWidget -> {
                            val newWidget = widget
                            // A string metric holds text, not a number, so its failure is recorded
                            // through the text card value state.
                            newWidget.cardValue.value = ZIotTextCardValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotImageCardData) {
                                    itemChange.data.value = ZIotImageCardMetaData.Success(newWidget)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSimpleImageCardWidget ->  return DashBoardContract.DashBoardWidgetState.Success(data)
                    }
                }
            }
        }
        is ZIotMapDataCardData ->  return DashBoardContract.DashBoardWidgetState.Success(data)
        is ZIotTableData ->  return DashBoardContract.DashBoardWidgetState.Success(data)
        is ZIotTextCardData ->  return DashBoardContract.DashBoardWidgetState.Success(data)
        is ZIotTimeData ->  return DashBoardContract.DashBoardWidgetState.Success(data)
        is ZIotTimeLineData -> {
            // The Success branch mutates the inner widget that is currently held. If the holder is
            // replaced concurrently, the change goes to the widget that was read here.
            when(val data1 = aWidget.data.value){
                is ZIotTimeLineMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotTimeLineMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotTimeLineMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotTimeLineMetaData.Success -> {
                    when(val widget = data1.data){
                        is EmptyTimeLineWidget ->  return DashBoardContract.DashBoardWidgetState.Success(data)
                        is MultiPleTimeLineWidget -> {
                            val newWidget = widget
                            // The inner timeline state goes back to Idle rather than to an error
                            // state, because the error is carried by the outer metadata set below.
                            newWidget.timeLineData.value = TimeLineValueState.Idle
                            newWidget.periodData.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotTimeLineData) {
                                    // Timeline widgets record the failure on the outer metadata,
                                    // replacing the Success wrapper with Error(errorException).
                                    // The inner widget built above is not wrapped back into the
                                    // list item, so only its Idle state and period survive as side
                                    // effects on the shared object.
                                    itemChange.data.value = ZIotTimeLineMetaData.Error(errorException)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is SingleTimeLineWidget -> {
                            val newWidget = widget
                            // Same handling as the multiple timeline branch: the inner state is
                            // reset to Idle and the requested period is kept, while the error is
                            // carried by the outer metadata.
                            newWidget.timeLineData.value = TimeLineValueState.Idle
                            newWidget.periodData.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotTimeLineData) {
                                    itemChange.data.value = ZIotTimeLineMetaData.Error(errorException)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }
                }
            }
        }
        is ZIotAlarmOverViewData ->  return DashBoardContract.DashBoardWidgetState.Success(data)
        is ZIotCustomButtonData ->   return DashBoardContract.DashBoardWidgetState.Success(data)
        is ZIotSigmaWidgetData ->   return DashBoardContract.DashBoardWidgetState.Success(data)
    }
}
