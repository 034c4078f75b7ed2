package com.zoho.iot.dashboard_mvi.chartutils

import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.dashboard_mvi.AccessDeniedWidget
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.EmptyCalendarWidget
import com.zoho.iot.dashboard_mvi.EmptyCardWidget
import com.zoho.iot.dashboard_mvi.EmptyChartWidget
import com.zoho.iot.dashboard_mvi.EmptyCustomShapeWidget
import com.zoho.iot.dashboard_mvi.EmptyDialWidget
import com.zoho.iot.dashboard_mvi.EmptyImageCardWidget
import com.zoho.iot.dashboard_mvi.EmptyTextCardWidget
import com.zoho.iot.dashboard_mvi.EmptyTimeLineWidget
import com.zoho.iot.dashboard_mvi.EmptyWidget
import com.zoho.iot.dashboard_mvi.ImageLayoutWidget
import com.zoho.iot.dashboard_mvi.MissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.MissingInstanceWidget
import com.zoho.iot.dashboard_mvi.MultiPleTimeLineWidget
import com.zoho.iot.dashboard_mvi.SingleTimeLineWidget
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverViewData
import com.zoho.iot.dashboard_mvi.ZIotAreaChartWidget
import com.zoho.iot.dashboard_mvi.ZIotAssortCardWidget
import com.zoho.iot.dashboard_mvi.ZIotAssortedTableWidget
import com.zoho.iot.dashboard_mvi.ZIotBusinessCard
import com.zoho.iot.dashboard_mvi.ZIotCalendarData
import com.zoho.iot.dashboard_mvi.ZIotCalendarMetaData
import com.zoho.iot.dashboard_mvi.ZIotCalendarWidgets
import com.zoho.iot.dashboard_mvi.ZIotCardData
import com.zoho.iot.dashboard_mvi.ZIotCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotChartData
import com.zoho.iot.dashboard_mvi.ZIotChartMetaData
import com.zoho.iot.dashboard_mvi.ZIotCircularDial
import com.zoho.iot.dashboard_mvi.ZIotColumnChartWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotCustomAssortedTableWidget
import com.zoho.iot.dashboard_mvi.ZIotCustomButtonData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeMetaData
import com.zoho.iot.dashboard_mvi.ZIotDialMetaData
import com.zoho.iot.dashboard_mvi.ZIotDialsData
import com.zoho.iot.dashboard_mvi.ZIotDonutChartWidget
import com.zoho.iot.dashboard_mvi.ZIotFullDial
import com.zoho.iot.dashboard_mvi.ZIotHeatMapChartWidget
import com.zoho.iot.dashboard_mvi.ZIotHorizontalChartWidget
import com.zoho.iot.dashboard_mvi.ZIotIconCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageCardData
import com.zoho.iot.dashboard_mvi.ZIotImageCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotImageComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageWithMetricCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageWithStringMetricCardWidget
import com.zoho.iot.dashboard_mvi.ZIotLineChartWidget
import com.zoho.iot.dashboard_mvi.ZIotMapDataCardData
import com.zoho.iot.dashboard_mvi.ZIotModuleListWidget
import com.zoho.iot.dashboard_mvi.ZIotMultiCircularDial
import com.zoho.iot.dashboard_mvi.ZIotMultiDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotPieChartWidget
import com.zoho.iot.dashboard_mvi.ZIotProgressDial
import com.zoho.iot.dashboard_mvi.ZIotSankeyChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSegmentTimeWidget
import com.zoho.iot.dashboard_mvi.ZIotSemiDial
import com.zoho.iot.dashboard_mvi.ZIotShapeBattery
import com.zoho.iot.dashboard_mvi.ZIotShapeCircle
import com.zoho.iot.dashboard_mvi.ZIotShapeTank
import com.zoho.iot.dashboard_mvi.ZIotShiftTimeWidget
import com.zoho.iot.dashboard_mvi.ZIotSigmaWidgetData
import com.zoho.iot.dashboard_mvi.ZIotSimpleCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSimpleImageCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleAxisChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSolidDial
import com.zoho.iot.dashboard_mvi.ZIotStackedChartWidget
import com.zoho.iot.dashboard_mvi.ZIotTableData
import com.zoho.iot.dashboard_mvi.ZIotTableMetaData
import com.zoho.iot.dashboard_mvi.ZIotTabularReportWidget
import com.zoho.iot.dashboard_mvi.ZIotTextCard
import com.zoho.iot.dashboard_mvi.ZIotTextCardData
import com.zoho.iot.dashboard_mvi.ZIotTextCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotTextCardWithIcon
import com.zoho.iot.dashboard_mvi.ZIotTextCardWithoutIcon
import com.zoho.iot.dashboard_mvi.ZIotThresholdDial
import com.zoho.iot.dashboard_mvi.ZIotTimeData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineMetaData
import com.zoho.iot.dashboard_mvi.ZIotTimeMetaData
import com.zoho.iot.dashboard_mvi.ZIotWidget

// Sets the expanded state on the content of the widget matching aWidget's id
// and returns the widget list as a success state.
fun cardExpandMethod(
    isExpand: Boolean,
    aWidget: ZIotWidget,
    data: List<ZIotWidget>,
): DashBoardContract.DashBoardWidgetState.Success {
    // Every branch returns Success wrapping the same list the caller passed in. An expand change
    // reaches the caller only because the matching widget's state holder is reassigned in place,
    // and data and its copy share that widget object.
    when (aWidget) {
        is EmptyWidget -> {
            // Widgets with no content take no expand state, so their state is never cast and no
            // list entry changes.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is MissingConfigurationWidget -> {
            // A widget missing its configuration has no content state to change.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is MissingInstanceWidget -> {
            // A widget missing its instance has no content state to change.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is AccessDeniedWidget -> {
            // A widget with denied access has no content state to change.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ImageLayoutWidget -> {
            // Image layout widgets are not expanded here, and their state is never read.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotCardData -> {
            // Precondition: the card's state must already be ZIotCardMetaData.Success. Any other
            // state makes this cast throw ClassCastException before the list is searched.
            when (val dashData = (aWidget.data.value as ZIotCardMetaData.Success).data) {
                is EmptyCardWidget -> {
                    // An empty card has no expand flag, so the list is returned untouched.
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotAssortCardWidget -> {
                    // The copy holds the same widget objects as data, so writing through
                    // dataModule below also changes the entry seen through data.
                    val dataList = data.toMutableList()
                    // The match is by id, not by reference. The first widget with the same id gets
                    // aWidget's content copied over it, even if that list entry is a different
                    // object. With duplicate ids, only the earliest one changes.
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    // An id not found in the list gives -1. The list is then left as it is and the
                    // call still returns Success.
                    if (widgetIndex != -1) {
                        // This type check always passes here, because aWidget is a ZIotCardData.
                        // It only narrows dataModule so its data state can be assigned.
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCardData -> dataModule.data.value =
                                ZIotCardMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        // The slot already holds this same object, so the write keeps the list as
                        // it was.
                        dataList[widgetIndex] = dataModule
                    }
                    // The returned list is the caller's original, whose widget now carries the new
                    // isExpand value through its state holder.
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotBusinessCard -> {
                    // Business cards are not expanded here, though the card state cast above has
                    // already been applied.
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotComparisonCardWidget -> {
                    // Same id lookup and in-place state write as the assort card branch. Only the
                    // isExpand flag of the copied content differs from the current content.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCardData -> dataModule.data.value =
                                ZIotCardMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotIconCardWidget -> {
                    // Same id lookup and state write as the other card branches.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCardData -> dataModule.data.value =
                                ZIotCardMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotMultiDataPointCardWidget -> {
                    // Same id lookup and state write as the other card branches. A missing id
                    // leaves the list unchanged.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCardData -> dataModule.data.value =
                                ZIotCardMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSimpleCardWidget -> {
                    // Same id lookup and state write as the other card branches.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCardData -> dataModule.data.value =
                                ZIotCardMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSingleDataPointCardWidget -> {
                    // Same id lookup and state write as the other card branches.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCardData -> dataModule.data.value =
                                ZIotCardMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotChartData -> {
            // Precondition: the chart's state must be ZIotChartMetaData.Success, or the cast
            // throws ClassCastException.
            when (val dashData = (aWidget.data.value as ZIotChartMetaData.Success).data) {
                is EmptyChartWidget -> {
                    // An empty chart has no expand flag, so the list is returned untouched.
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotAreaChartWidget -> {
                    // Assigning a new Success value, rather than changing a field, replaces the
                    // whole state value. The expanded content is a copy of aWidget's current chart
                    // with only isExpand changed.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotColumnChartWidget -> {
                    // Same id lookup and state write as the area chart branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotDonutChartWidget -> {
                    // Same id lookup and state write as the area chart branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotHeatMapChartWidget -> {
                    // Same id lookup and state write as the area chart branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotHorizontalChartWidget -> {
                    // Same id lookup and state write as the area chart branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotLineChartWidget -> {
                    // Same id lookup and state write as the area chart branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotPieChartWidget -> {
                    // Same id lookup and state write as the area chart branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSankeyChartWidget -> {
                    // Same id lookup and state write as the area chart branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSingleAxisChartWidget -> {
                    // Same id lookup and state write as the area chart branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotStackedChartWidget -> {
                    // Same id lookup and state write as the area chart branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotChartData -> dataModule.data.value =
                                ZIotChartMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotCustomShapeData -> {
            // Precondition: the shape's state must be ZIotCustomShapeMetaData.Success, or the cast
            // throws ClassCastException.
            when (val dashData = (aWidget.data.value as ZIotCustomShapeMetaData.Success).data) {
                is EmptyCustomShapeWidget -> {
                    // An empty shape has no expand flag, so the list is returned untouched.
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotShapeCircle -> {
                    // The circle's content is copied from aWidget with only isExpand changed. It
                    // is then written into the list entry whose id matches.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCustomShapeData -> dataModule.data.value =
                                ZIotCustomShapeMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotShapeTank -> {
                    // Same id lookup and state write as the circle branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCustomShapeData -> dataModule.data.value =
                                ZIotCustomShapeMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotShapeBattery -> {
                    // Same id lookup and state write as the circle branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCustomShapeData -> dataModule.data.value =
                                ZIotCustomShapeMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotDialsData -> {
            // Precondition: the dial's state must be ZIotDialMetaData.Success, or the cast throws
            // ClassCastException.
            when (val dashData = (aWidget.data.value as ZIotDialMetaData.Success).data) {
                is EmptyDialWidget -> {
                    // An empty dial has no expand flag, so the list is returned untouched.
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCircularDial -> {
                    // The dial's content is copied from aWidget with only isExpand changed. It is
                    // then written into the list entry whose id matches.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotFullDial -> {
                    // Same id lookup and state write as the circular dial branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotMultiCircularDial -> {
                    // Same id lookup and state write as the circular dial branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotProgressDial -> {
                    // Same id lookup and state write as the circular dial branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSemiDial -> {
                    // Same id lookup and state write as the circular dial branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSolidDial -> {
                    // Same id lookup and state write as the circular dial branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotThresholdDial -> {
                    // Same id lookup and state write as the circular dial branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotDialsData -> dataModule.data.value =
                                ZIotDialMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotImageCardData -> {
            // Precondition: the image card's state must be ZIotImageCardMetaData.Success, or the
            // cast throws ClassCastException.
            when (val dashData = (aWidget.data.value as ZIotImageCardMetaData.Success).data) {
                is EmptyImageCardWidget -> {
                    // An empty image card has no expand flag, so the list is returned untouched.
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotImageComparisonCardWidget -> {
                    // The image card's content is copied from aWidget with only isExpand changed.
                    // It is then written into the entry with the same id.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotImageCardData -> dataModule.data.value =
                                ZIotImageCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotImageWithMetricCardWidget -> {
                    // Same id lookup and state write as the image comparison branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotImageCardData -> dataModule.data.value =
                                ZIotImageCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotImageWithStringMetricCardWidget -> {
                    // Same id lookup and state write as the image comparison branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotImageCardData -> dataModule.data.value =
                                ZIotImageCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotSimpleImageCardWidget -> {
                    // Same id lookup and state write as the image comparison branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotImageCardData -> dataModule.data.value =
                                ZIotImageCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotTableData -> {
            // The cast still runs, so a table widget whose state is not Success throws even though
            // no table branch changes anything.
            when ((aWidget.data.value as ZIotTableMetaData.Success).data) {
                is ZIotAssortedTableWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCustomAssortedTableWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotModuleListWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTabularReportWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotTimeData -> {
            // The cast still runs, so a time widget whose state is not Success throws even though
            // neither branch changes anything.
            when ((aWidget.data.value as ZIotTimeMetaData.Success).data) {
                is ZIotSegmentTimeWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotShiftTimeWidget -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotTextCardData -> {
            // Precondition: the text card's state must be ZIotTextCardMetaData.Success, or the
            // cast throws ClassCastException.
            when (val dashData = (aWidget.data.value as ZIotTextCardMetaData.Success).data) {
                is ZIotTextCard -> {
                    // The text card's content is copied from aWidget with only isExpand changed.
                    // It is then written into the entry with the same id.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotTextCardData -> dataModule.data.value =
                                ZIotTextCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTextCardWithIcon -> {
                    // Same id lookup and state write as the plain text card branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotTextCardData -> dataModule.data.value =
                                ZIotTextCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTextCardWithoutIcon -> {
                    // Same id lookup and state write as the plain text card branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotTextCardData -> dataModule.data.value =
                                ZIotTextCardMetaData.Success(
                                    dashData.copy(
                                        isExpand = isExpand
                                    )
                                )
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is EmptyTextCardWidget -> {
                    // An empty text card has no expand flag, so the list is returned untouched.
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

            }
        }

        is ZIotCommandData -> {
            // Command widgets are not expanded here, and their state is never read or cast.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotMapDataCardData -> {
            // Map data cards are not expanded here, and their state is never read or cast.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is ZIotCalendarData -> {
            // Precondition: the calendar's state must be ZIotCalendarMetaData.Success, or the cast
            // throws ClassCastException.
            when (val dashData = (aWidget.data.value as ZIotCalendarMetaData.Success).data) {
                is ZIotCalendarWidgets -> {
                    // Here isExpand is a Compose state holder, not a plain Boolean. Each call
                    // wraps the flag in a fresh mutableStateOf, so any reader must pick up the new
                    // holder from the replaced content, not keep the old one.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }

                    // A missing id leaves the list unchanged and still returns Success.
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCalendarData -> dataModule.data.value =
                                ZIotCalendarMetaData.Success(
                                    dashData.copy(isExpand = mutableStateOf(isExpand))
                                )
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }
                is EmptyCalendarWidget -> {
                    // An empty calendar has no expand flag. Its unchanged content is assigned back
                    // as a new Success value, and the list entry is still looked up by id.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    // The write happens only when the id is found. Otherwise nothing changes.
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotCalendarData -> dataModule.data.value =
                                ZIotCalendarMetaData.Success(
                                    dashData
                                )
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }
            }
        }

        is ZIotTimeLineData -> {
            // Precondition: the timeline's state must be ZIotTimeLineMetaData.Success, or the cast
            // throws ClassCastException.
            when (val dashData = (aWidget.data.value as ZIotTimeLineMetaData.Success).data) {
                is EmptyTimeLineWidget ->{
                    // An empty timeline has no expand flag, so the list is returned untouched.
                    return DashBoardContract.DashBoardWidgetState.Success(data)

                }
                is MultiPleTimeLineWidget -> {
                    // The timeline's content is copied from aWidget with only isExpand changed. It
                    // is then written into the entry with the same id.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotTimeLineData -> dataModule.data.value = ZIotTimeLineMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }
                is SingleTimeLineWidget -> {
                    // Same id lookup and state write as the multiple timeline branch.
                    val dataList = data.toMutableList()
                    val widgetIndex = dataList.indexOfFirst { it.id == aWidget.id }
                    if (widgetIndex != -1) {
                        when (val dataModule = dataList[widgetIndex]) {
                            is ZIotTimeLineData -> dataModule.data.value = ZIotTimeLineMetaData.Success(dashData.copy(isExpand = isExpand))
                        }
                        dataList[widgetIndex] = dataModule
                    }
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }
            }
        }
        is ZIotAlarmOverViewData -> {
            // Alarm overview widgets are not expanded here. The list is returned as given.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }


        is ZIotCustomButtonData-> {
            // Custom button widgets are not expanded here. The list is returned as given.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotSigmaWidgetData -> {
            // Sigma widgets are not expanded here. The list is returned as given.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }
    }
}
