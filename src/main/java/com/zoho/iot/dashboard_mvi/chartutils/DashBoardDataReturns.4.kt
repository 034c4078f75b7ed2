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

// Builds the widget state shown when the network is unavailable, setting no-network error
// metadata on the matching widget when the UI is in success state.
fun noNetworkReturn(
    aWidget: ZIotWidget,
    data: List<ZIotWidget>,
    uiStateSuccess: Boolean
): DashBoardContract.DashBoardWidgetState.Success {
    // Every branch returns, so the function has no fall-through return. A new widget type needs
    // its own branch here or this function stops compiling.
    when (aWidget) {
        is EmptyWidget -> {
            // Placeholder-style widgets carry no loadable content, so the list is handed back
            // unchanged whatever uiStateSuccess is.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is MissingConfigurationWidget -> {
            // Matching is by id only. When no widget in the list has that id, nothing is inserted.
            val indexOfWidget = data.indexOfFirst { it.id == aWidget.id }
            return if (indexOfWidget != -1) {
                // This is the only branch that returns a new list. The incoming widget object
                // replaces the old entry instead of having its content updated.
                val ls = data.toMutableList()
                ls[indexOfWidget] = aWidget
                DashBoardContract.DashBoardWidgetState.Success(ls)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is MissingInstanceWidget -> {
            // Handled like EmptyWidget: no error state is set.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is AccessDeniedWidget -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ImageLayoutWidget -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotTableData -> {
            // When the UI is not in success state, no error is written, and the widgets keep
            // whatever content they already hold.
            return if (uiStateSuccess) {
                // toMutableList copies only the list, not the widget objects. oldWidget is the
                // same instance held in data, so the error set below is visible through data.
                val ls = data.toMutableList()
                val index = ls.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    // The id match alone does not prove the type. An entry with the same id but
                    // another widget type is left untouched.
                    when (val oldWidget = ls[index]) {
                        is ZIotTableData -> {
                            // This sets the widget's own observable holder. That write, not the
                            // returned list, is what carries the no-network error to whoever
                            // observes this widget.
                            oldWidget.data.value =
                                ZIotTableMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    // The same instance is written back, so ls ends up holding the same widgets as
                    // data.
                    ls[index] = oldWidget
                }
                // The original list is returned, not ls. The result equals data with the error
                // written into the matching widget's holder.
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotCardData -> {
            // Same flow as the table branch, with ZIotCardMetaData as the error type.
            return if (uiStateSuccess) {
                val ls = data.toMutableList()
                val index = ls.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = ls[index]) {
                        is ZIotCardData -> {
                            oldWidget.data.value =
                                ZIotCardMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    ls[index] = oldWidget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotChartData -> {
            // Same flow as the table branch, with ZIotChartMetaData as the error type.
            return if (uiStateSuccess) {
                val ls = data.toMutableList()
                val index = ls.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = ls[index]) {
                        is ZIotChartData -> {
                            oldWidget.data.value =
                                ZIotChartMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    ls[index] = oldWidget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotCustomShapeData -> {
            // Same flow as the table branch, with ZIotCustomShapeMetaData as the error type.
            return if (uiStateSuccess) {
                val ls = data.toMutableList()
                val index = ls.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = ls[index]) {
                        is ZIotCustomShapeData -> {
                            oldWidget.data.value =
                                ZIotCustomShapeMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    ls[index] = oldWidget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotDialsData -> {
            // Same flow as the table branch. The error type is ZIotDialMetaData, not a Dials-named
            // type.
            return if (uiStateSuccess) {
                val ls = data.toMutableList()
                val index = ls.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = ls[index]) {
                        is ZIotDialsData -> {
                            oldWidget.data.value =
                                ZIotDialMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    ls[index] = oldWidget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotImageCardData -> {
            // Same flow as the table branch, with ZIotImageCardMetaData as the error type.
            return if (uiStateSuccess) {
                val ls = data.toMutableList()
                val index = ls.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = ls[index]) {
                        is ZIotImageCardData -> {
                            oldWidget.data.value =
                                ZIotImageCardMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    ls[index] = oldWidget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotTimeData -> {
            // Same flow as the table branch, with ZIotTimeMetaData as the error type.
            return if (uiStateSuccess) {
                val ls = data.toMutableList()
                val index = ls.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = ls[index]) {
                        is ZIotTimeData -> {
                            oldWidget.data.value =
                                ZIotTimeMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    ls[index] = oldWidget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotTextCardData -> {
            // Same flow as the table branch, with ZIotTextCardMetaData as the error type.
            return if (uiStateSuccess) {
                val ls = data.toMutableList()
                val index = ls.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = ls[index]) {
                        is ZIotTextCardData -> {
                            oldWidget.data.value =
                                ZIotTextCardMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    ls[index] = oldWidget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotCommandData -> {
            // Same flow as the table branch, with ZIotCommandMetaData as the error type.
            return if (uiStateSuccess) {
                val ls = data.toMutableList()
                val index = ls.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = ls[index]) {
                        is ZIotCommandData -> {
                            oldWidget.data.value =
                                ZIotCommandMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    ls[index] = oldWidget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotMapDataCardData -> {
            // Same flow as the table branch. The error type is ZIotMapCardMetaData, not a
            // DataCard-named type.
            return if (uiStateSuccess) {
                val ls = data.toMutableList()
                val index = ls.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = ls[index]) {
                        is ZIotMapDataCardData -> {
                            oldWidget.data.value =
                                ZIotMapCardMetaData.Error("No Network")
                        }

                        else -> {}
                    }
                    ls[index] = oldWidget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotCalendarData -> {
            // Same flow as the table branch, but the message text is "No Internet" rather than "No
            // Network". Anything matching on the message must allow for both.
            return if (uiStateSuccess) {
                val ls = data.toMutableList()
                val index = ls.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = ls[index]) {
                        is ZIotCalendarData -> {
                            oldWidget.data.value =
                                ZIotCalendarMetaData.Error("No Internet")
                        }

                        else -> {}
                    }
                    ls[index] = oldWidget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotTimeLineData -> {
            // Uses "No Internet" like the calendar branch, and otherwise matches the table branch.
            return if (uiStateSuccess) {
                val ls = data.toMutableList()
                val index = ls.indexOfFirst { it.id == aWidget.id }
                if (index != -1) {
                    when (val oldWidget = ls[index]) {
                        is ZIotTimeLineData -> {
                            oldWidget.data.value =
                                ZIotTimeLineMetaData.Error("No Internet")
                        }

                        else -> {}
                    }
                    ls[index] = oldWidget
                }
                DashBoardContract.DashBoardWidgetState.Success(data)
            } else {
                DashBoardContract.DashBoardWidgetState.Success(data)
            }
        }

        is ZIotAlarmOverViewData -> {
            // Alarm overview gets no network error state and is returned unchanged.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotCustomButtonData -> {
            // Custom buttons have no error content, so the list is returned unchanged.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotSigmaWidgetData -> {
            // Sigma widgets are returned unchanged, even when uiStateSuccess is true.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }
    }
}
