package com.zoho.iot.dashboard_mvi.chartutils

import com.zoho.iot.dashboard_mvi.AccessDeniedWidget
import com.zoho.iot.dashboard_mvi.AuxiliariesData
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

import org.json.JSONArray
import org.json.JSONObject

/*
 * Returns a read-only copy of the list with the widget matching the id replaced by the
 * result of update; returns the original list when no widget matches.
 */
fun <T : ZIotWidget> updateSingleWidget(
    widgets: List<T>,
    widgetId: String,
    update: (T) -> T
): List<T> {
    // Only the first widget with this id is replaced; later duplicates of the same id keep their
    // old values.
    val targetIndex = widgets.indexOfFirst { it.id == widgetId }
    // Returning the same list instance lets callers check by identity whether anything changed.
    if (targetIndex == -1) return widgets
    return buildList<T> {
        // The copy is filled before the indexed set, because assigning into an empty builder list
        // would throw IndexOutOfBoundsException.
        addAll(widgets)
        this[targetIndex] = update(widgets[targetIndex])
    }
}

/**
 * Mutates the caller's list in place, unlike updateSingleWidget which leaves its input untouched.
 * Only the first widget whose id matches is replaced, and nothing happens when none matches.
 */
fun <T : ZIotWidget> updateExistWidget(
    widgets: MutableList<T>,
    widgetId: String,
    update: (T) -> T
) {
    val targetIndex = widgets.indexOfFirst { it.id == widgetId }
    if (targetIndex != -1) {
        widgets[targetIndex] = update(widgets[targetIndex])
    }
}

/**
 * Missing "data", "auxiliaries" or "measures" objects fall back to empty JSON, so a malformed
 * payload yields an empty list rather than an exception.
 */
internal fun getAuxiliariesData(jsonObjected: JSONObject): List<AuxiliariesData> {
    val dataObject = jsonObjected.optJSONObject("data") ?: JSONObject()
    val auxiliariesObject = dataObject.optJSONObject("auxiliaries") ?: JSONObject()
    val auxiliariesArray: JSONArray = auxiliariesObject.optJSONArray("measures") ?: JSONArray()
    // Produces one AuxiliariesData per measure, in array order; for example, a measures array of
    // length 3 gives a list of 3.
    return (0 until auxiliariesArray.length()).map { index ->
        val thresholdArray = auxiliariesArray.optJSONObject(index)
            .optJSONArray("threshold") ?: JSONArray()
        val thresholdList: List<String> = (0 until thresholdArray.length()).map { i ->
            val threshold = thresholdArray.opt(i)
            // A JSON null or absent threshold becomes an empty string, so the list length always
            // equals the threshold array length; [10, null, 5] gives ["10", "", "5"].
            if (threshold != null && threshold != JSONObject.NULL) threshold.toString()
            else ""
        }
        // Missing bounds and target become empty strings rather than null.
        val minValue = auxiliariesArray.optJSONObject(index).optString("min_value", "")
        val maxValue = auxiliariesArray.optJSONObject(index).optString("max_value", "")
        val target = auxiliariesArray.optJSONObject(index).optString("target", "")
        AuxiliariesData(
            minValue = minValue,
            maxValue = maxValue,
            target = target,
            thresholds = thresholdList
        )
    }
}

/*
 * Builds the success state for a widget that returned no data. When the UI is already in a
 * success state, the matching widget's data is reset to Idle in place.
 */
internal fun noDataReturn(aWidget: ZIotWidget, data: List<ZIotWidget>, uiStateSuccess: Boolean): DashBoardContract.DashBoardWidgetState.Success {
    // Every branch returns Success, so a widget with no data never moves the dashboard into an
    // error or loading state.
    return when (aWidget) {
        is EmptyWidget -> {
            val uid = aWidget.id
            // The placeholder takes the position of the first widget with the same id, which keeps
            // the dashboard order stable.
            val uidIndex = data.indexOfFirst { it.id == uid }
            val updatedWidgetList = if (uidIndex != -1) {
                buildList<ZIotWidget> {
                    addAll(data)
                    // This apply block is empty and has no effect on the element.
                    this[uidIndex].apply {}
                    // The matching entry is swapped for the EmptyWidget itself rather than having
                    // its data reset.
                    this[uidIndex] = aWidget
                }
            } else {
                // When no widget matches, the list is passed through unchanged and the placeholder
                // is not added.
                data
            }
            DashBoardContract.DashBoardWidgetState.Success(
                updatedWidgetList
            )
        }

        is MissingConfigurationWidget -> {
            // The configuration, instance, access and image-layout placeholders carry no loadable
            // data, so the list is passed through as is.
            DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is MissingInstanceWidget -> {
            DashBoardContract.DashBoardWidgetState.Success(data)
        }
        is AccessDeniedWidget -> {
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }
        is ImageLayoutWidget -> {
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }

        is ZIotTableData -> {
            // The Idle reset only happens when the UI already shows success; otherwise the list is
            // returned untouched.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                // Matching is by id, so the element changed is the instance held in the list,
                // which may differ from aWidget.
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotTableData)?.apply {
                        // The copied list shares its element objects with data, so this write to
                        // the shared observable state is visible through data too. That is why
                        // data, not the copy, is what gets returned.
                        this.data.value = ZIotTableMetaData.Idle
                    }
                    // This self-assignment leaves the list unchanged; the reset above is what the
                    // caller sees.
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                // Returning data keeps the outer list identity while the widget's own data state
                // now reads Idle.
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotCardData -> {
            // Same Idle reset as the table branch, applied through ZIotCardMetaData.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotCardData)?.apply {
                        this.data.value = ZIotCardMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotChartData -> {
            // Same Idle reset as the table branch, applied through ZIotChartMetaData.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotChartData)?.apply {
                        this.data.value = ZIotChartMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotCustomShapeData -> {
            // Same Idle reset as the table branch, applied through ZIotCustomShapeMetaData.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotCustomShapeData)?.apply {
                        this.data.value = ZIotCustomShapeMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotDialsData -> {
            // Same Idle reset as the table branch; the dial state type is ZIotDialMetaData.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotDialsData)?.apply {
                        this.data.value = ZIotDialMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotImageCardData -> {
            // Same Idle reset as the table branch, applied through ZIotImageCardMetaData.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotImageCardData)?.apply {
                        this.data.value = ZIotImageCardMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotTimeData -> {
            // Same Idle reset as the table branch, applied through ZIotTimeMetaData.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotTimeData)?.apply {
                        this.data.value = ZIotTimeMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotTextCardData -> {
            // Same Idle reset as the table branch, applied through ZIotTextCardMetaData.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotTextCardData)?.apply {
                        this.data.value = ZIotTextCardMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotCommandData -> {
            // Same Idle reset as the table branch, applied through ZIotCommandMetaData.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotCommandData)?.apply {
                        this.data.value = ZIotCommandMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotMapDataCardData -> {
            // Map, alarm overview, custom button and sigma widgets have no Idle reset here, so
            // their current state is kept.
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }


        is ZIotCalendarData -> {
            // Same Idle reset as the table branch, applied through ZIotCalendarMetaData.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotCalendarData)?.apply {
                        this.data.value = ZIotCalendarMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotTimeLineData -> {
            // Same Idle reset as the table branch, applied through ZIotTimeLineMetaData.
            if (uiStateSuccess) {
                val updatedWidgetList = data.toMutableList()
                val uid = aWidget.id
                val uidIndex = updatedWidgetList.indexOfFirst { it.id == uid }
                if (uidIndex != -1) {
                    (updatedWidgetList[uidIndex] as? ZIotTimeLineData)?.apply {
                        this.data.value = ZIotTimeLineMetaData.Idle
                    }
                    updatedWidgetList[uidIndex] = updatedWidgetList[uidIndex]
                }
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            } else {
                DashBoardContract.DashBoardWidgetState.Success(
                    data
                )
            }
        }

        is ZIotAlarmOverViewData -> {
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }

        is ZIotCustomButtonData -> {
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }

        is ZIotSigmaWidgetData -> {
            DashBoardContract.DashBoardWidgetState.Success(
                data
            )
        }
    }
}
