/*
 * Turns the outcome of one widget's period request into a DashBoardWidgetState.Success for the
 * dashboard. successPeriodData applies a parsed response, noDataPeriodReturn puts the widget into
 * its placeholder state, and errorDataPeriodReturn records a failure. Each function first
 * dispatches on the widget family. When the family's metadata is Success, it then dispatches on
 * the concrete widget and writes into that widget's observable holders, such as cardValue,
 * chartState, dialData, customShapeData, calendarState, timeLineData and the period fields. It
 * then finds the list entry with the same id and gives it a new metadata value that wraps the
 * widget; this is how the change reaches observers, because the copied lists are never returned.
 * Nearly every path returns the caller's data list itself, and the few that return updateWidgets
 * first append all of data to it.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.viz.ChartType
import com.zoho.charts.plot.charts.ZChart
import com.zoho.iot.dashboard_mvi.AccessDeniedWidget
import com.zoho.iot.dashboard_mvi.ChartDataMap
import com.zoho.iot.dashboard_mvi.ChartDataMapForList
import com.zoho.iot.dashboard_mvi.DashBoardContract.DashBoardWidgetState
import com.zoho.iot.dashboard_mvi.DialDataMap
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
import com.zoho.iot.dashboard_mvi.PeriodObject
import com.zoho.iot.dashboard_mvi.PieAndDonutValueEntry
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
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotChartData
import com.zoho.iot.dashboard_mvi.ZIotChartMetaData
import com.zoho.iot.dashboard_mvi.ZIotChartValueState
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotColumnChartWidget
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
import com.zoho.iot.dashboard_mvi.RecordCountUiState
import com.zoho.iot.dashboard_mvi.reportCountState
import com.zoho.iot.reports.newreportmethod.getReportCount
import com.zoho.iot.dashboard_mvi.ZIotTextCard
import com.zoho.iot.dashboard_mvi.ZIotTextCardData
import com.zoho.iot.dashboard_mvi.ZIotTextCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotTextCardWithIcon
import com.zoho.iot.dashboard_mvi.ZIotTextCardWithoutIcon
import com.zoho.iot.dashboard_mvi.ZIotThresholdDial
import com.zoho.iot.dashboard_mvi.ZIotTimeData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineMetaData
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotMapDataCardData
import com.zoho.iot.dashboard_mvi.ZIotCircularDial
import com.zoho.iot.dashboard_mvi.getAxisCatagory
import com.zoho.iot.dashboard_mvi.getCardColorCondition
import com.zoho.iot.dashboard_mvi.getCardWidgetResponseData
import com.zoho.iot.dashboard_mvi.getComparisonCardColorCondition
import com.zoho.iot.dashboard_mvi.getComparisonCardWidgetResponseData
import com.zoho.iot.dashboard_mvi.getCustomShapeColorCondition
import com.zoho.iot.dashboard_mvi.getCustomShapeWidgetResponseData
import com.zoho.iot.dashboard_mvi.getDialColorData
import com.zoho.iot.dashboard_mvi.getDialDataEntryList
import com.zoho.iot.dashboard_mvi.getDialWidgetDataEntryList
import com.zoho.iot.dashboard_mvi.getMultiCircleWidgetDataValue
import com.zoho.iot.dashboard_mvi.getMultiCircleWidgetMaxValue
import com.zoho.iot.dashboard_mvi.getSeriesWidgetDataValue
import com.zoho.iot.dashboard_mvi.getSeriesWidgetEntryListValue
import com.zoho.iot.dashboard_mvi.getTimeLineResponseData
import com.zoho.iot.dashboard_mvi.getWidgetKpiBannerData
import com.zoho.iot.dashboard_mvi.pieAndDonutValueEntryMethod
import com.zoho.iot.dashboard_mvi.calendarWidget.daysInMonthArray
import com.zoho.iot.dashboard_mvi.chartlist.getSeriesWidgetDataValueInDonutAndPieList
import com.zoho.iot.dashboard_mvi.chartlist.getSeriesWidgetDataValueList
import com.zoho.iot.dashboard_mvi.chartlist.getSeriesWidgetEntryListValueList

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate

import org.json.JSONException
import org.json.JSONObject
import com.zoho.charts.model.data.Entry
import com.zoho.iot.dashboard_mvi.ComparisonData
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.ZIotTextCardValueState
import com.zoho.iot.dashboard_mvi.chartlist.getSeriesWidgetEntryIdleListValueList
import com.zoho.iot.dashboard_mvi.getCardWidgetIdleResponseData
import com.zoho.iot.dashboard_mvi.getSeriesWidgetEntryIdleListValue
import java.util.ArrayList
import java.util.HashMap
import com.zoho.iot.networkutils.ktor.Resource

// Applies a period response to the widget's value state, grouped by widget family,
// and returns the widget list.
@Throws(ParseException::class, JSONException::class)
fun successPeriodData(
    aWidget: ZIotWidget,
    jsonObjected: JSONObject,
    updateWidgets: MutableList<ZIotWidget>,
    data: List<ZIotWidget>,
    uiStateSuccess: Boolean,
    periodObject: PeriodObject
): DashBoardWidgetState.Success {
    // The response must carry a JSON object under data. If it does not, the !! throws
    // NullPointerException before any flag is read or any widget is touched, whatever the widget's
    // family.
    val dataObject = jsonObjected.optJSONObject("data")!!
    // optBoolean yields false when the key is missing or holds a value that cannot be read as a
    // boolean, so a response without these keys passes the gate. The backslash stops Kotlin from
    // reading the dollar sign as a string template, so each key literally begins with $.
    val fieldsFilterError = dataObject.optBoolean("\$fields_filter_error")
    val periodError = dataObject.optBoolean("\$period_error")
    val restricted = dataObject.optBoolean("\$restricted")
    val partial = dataObject.optBoolean("\$partial_meta")
    // Parsed once for the whole call. Among the branches below, only the horizontal bar chart and
    // the dial widgets use it. The dials take the target of its first element, so the order of
    // this list matters there.
    val auxiliariesData = getAuxiliariesData(jsonObjected)
    // Some families have an empty branch, and some metadata is in the Idle, Loading or Error
    // state; all of these write nothing and fall through to the final return of data. So a widget
    // whose metadata an earlier call set to Error ignores later responses until something else
    // sets it back to Success.
    when (aWidget) {
        is ImageLayoutWidget -> {}
        is EmptyWidget ->{}
        is MissingConfigurationWidget -> {}
        is MissingInstanceWidget -> {}
        is AccessDeniedWidget -> {}
        is ZIotCardData -> {
            // Only Success metadata carries a concrete card to fill. Idle, Loading and Error have
            // empty cases below, so a card still loading its configuration drops this response
            // without storing anything.
            when (val metaZIotCard = aWidget.data.value) {
                is ZIotCardMetaData.Success -> {
                    // The concrete card type picks the helper pair. Comparison cards use the
                    // comparison response and color helpers. The five value-card types share
                    // getCardWidgetResponseData and getCardColorCondition. Empty and business
                    // cards do nothing.
                    when (val widget = metaZIotCard.data) {
                        is EmptyCardWidget -> {
                        }

                        is ZIotComparisonCardWidget -> {
                            // Gate used by every data branch in this function: values are read
                            // only when all four flags are false. Example: $partial_meta true with
                            // the other three false fails the gate, so the else branch runs and no
                            // comparison values are parsed at all.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                            // Parsed once and shared. The same result becomes the card value and
                            // is also the input to the color rule, so value and color always
                            // describe one response.
                            val responseData = getComparisonCardWidgetResponseData(
                                jsonObjected,
                                widget.measureData
                            )
                            // The color rule needs the parsed result, so this call has to come
                            // after the response helper. It also reads the card's advancedOptions
                            // and measure list.
                            val colorCondition =
                                getComparisonCardColorCondition(
                                    widget.advancedOptions,
                                    widget.measureData,
                                    responseData
                                )
                            // Comparison results carry no success flag, so comparison cards land
                            // in Success on every pass through here. The value cards below instead
                            // fall back to Idle when their read is not a success.
                            widget.cardValue.value = ZIotComparisonCardValueState.Success(responseData)
                            widget.color.value = colorCondition
                            // The period is written on the same widget object as the values, so on
                            // this path the card's period and figures change together.
                            widget.period.value = periodObject
                                // Linear search for the dashboard entry that has this widget's id;
                                // the first match wins and the loop stops there. Example: ids [a,
                                // b, b] with aWidget.id b give position 1; no match leaves -1.
                                var positionOfList = -1
                                // toMutableList builds a new list over the same widget objects, so
                                // a field written on an element is also visible through data. The
                                // list itself goes out of scope at the end of the branch.
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // -1 means the widget is not in data, and then no entry is
                                // re-wrapped. The values, color and period written above still sit
                                // on the card object taken from aWidget.
                                if (positionOfList != -1) {
                                    // Guards the cast below: an entry with the same id but another
                                    // family is skipped rather than throwing ClassCastException.
                                    if (localList.get(positionOfList) is ZIotCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCardData
                                        // Assigns a new Success around the updated card to the
                                        // entry's metadata holder. This write, not the returned
                                        // list, is what carries the change out of the function.
                                        zIotCardData.data.value = ZIotCardMetaData.Success(widget)
                                    }
                                    // Puts the element back at its own index in the copy, so the
                                    // copy holds the same entries as before and data is not
                                    // altered by it.
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            } else{
                                // Gate failed: only the period moves forward. cardValue and color
                                // keep whatever the previous accepted response left, and the
                                // entry's metadata is switched to Error below.
                                widget.period.value=periodObject
                                // Same first-match id search as on the accepted side, repeated
                                // here so this branch can find the entry to mark.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // When the widget is absent from data, nothing is marked, yet the
                                // period has already been written onto the card.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCardData
                                        // With its metadata set to Error, later calls for this
                                        // card stop at the Error case in all three functions. The
                                        // card stays in the not-supported state until its metadata
                                        // is replaced somewhere else.
                                        zIotCardData.data.value = ZIotCardMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                // Returns data at once. The accepted side reaches the same list
                                // through the final return at the end of the function.
                                return DashBoardWidgetState.Success(data)
                            }

                        }

                        is ZIotIconCardWidget -> {
                            // Icon cards use the same gate. The icon, simple, single-point,
                            // multi-point and assort branches below run identical steps, so a
                            // change to one of them usually has to be made in all five.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                            // getCardWidgetResponseData returns the values together with an
                            // isSuccess flag. The values are used either way; the flag only
                            // chooses between the Success and Idle states.
                            val responseData =
                                getCardWidgetResponseData(jsonObjected, widget.measureData)
                            // The color rule takes the value map, not the success flag. So a card
                            // that falls back to Idle still gets a color computed from whatever
                            // values the helper returned.
                            val colorCondition =
                                getCardColorCondition(
                                    widget.advancedOptions,
                                    widget.measureData,
                                    responseData.data,
                                    widget.isLive
                                )
                            // Example: isSuccess true gives Success(map) and false gives Idle(map)
                            // with the very same map, so an Idle card still holds the values that
                            // were read.
                            widget.cardValue.value =
                                if (responseData.isSuccess) ZIotCardValueState.Success(responseData.data) else ZIotCardValueState.Idle(
                                    responseData.data
                                )
                            // Color, then period, are written before the list is searched, so they
                            // change even when the card is missing from data.
                            widget.color.value = colorCondition
                            widget.period.value=periodObject
                                // Finds this card's entry by id so its metadata can be re-wrapped.
                                // The break keeps the first match if ids repeat.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Only an existing ZIotCardData entry is re-wrapped; any other
                                // outcome leaves data's entry as it was.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCardData
                                        // The entry's metadata becomes a Success around this same
                                        // card object, which already holds the new value, color
                                        // and period.
                                        zIotCardData.data.value = ZIotCardMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // The period is recorded even though no values are read. The
                                // card's period follows the filter while its figures stay from the
                                // last accepted response.
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCardData
                                        // The not-supported message is stored on the entry's
                                        // metadata; the card's own cardValue is left as it was.
                                        zIotCardData.data.value =ZIotCardMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                // Early return with the untouched list, so nothing after this when
                                // runs for a rejected card.
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotSimpleCardWidget -> {
                            // Simple cards use the same gate and the same helper pair as the icon
                            // card above.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {

                            // Reads values keyed by this card's measures; the map and the
                            // isSuccess flag come back together in one result.
                            val responseData =
                                getCardWidgetResponseData(jsonObjected, widget.measureData)
                            val colorCondition =
                                getCardColorCondition(
                                    widget.advancedOptions,
                                    widget.measureData,
                                    responseData.data,
                                    widget.isLive
                                )
                            // Success or Idle is chosen from isSuccess alone; the map inside is
                            // the same object in both cases.
                            widget.cardValue.value =
                                if (responseData.isSuccess) ZIotCardValueState.Success(responseData.data) else ZIotCardValueState.Idle(
                                    responseData.data
                                )
                            widget.color.value = colorCondition
                            // The period is stamped before the entry is re-wrapped, so the Success
                            // written below already holds it.
                            widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // When the id is not found, the branch does nothing more. The
                                // card's own fields were updated anyway, and the return value is
                                // data in both cases.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCardData
                                        // For simple cards, as for the others, re-wrapping the
                                        // entry's metadata is the step that publishes the update.
                                        zIotCardData.data.value = ZIotCardMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected response: only the period is written. No helper is
                                // called, so the body of a response with a set flag is never
                                // parsed.
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCardData
                                        // The error text is a fixed message and is not taken from
                                        // the response.
                                        zIotCardData.data.value =ZIotCardMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotSingleDataPointCardWidget -> {
                            // Single data point cards use the same gate, helpers and value states
                            // as the simple card.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {

                                // Called only after the gate, so a response flagged partial,
                                // restricted, period error or field-filter error never reaches
                                // this helper.
                                val responseData =
                                    getCardWidgetResponseData(jsonObjected, widget.measureData)
                                val colorCondition =
                                    getCardColorCondition(
                                        widget.advancedOptions,
                                        widget.measureData,
                                        responseData.data,
                                        widget.isLive
                                    )
                                widget.cardValue.value =
                                    if (responseData.isSuccess) ZIotCardValueState.Success(responseData.data) else ZIotCardValueState.Idle(
                                        responseData.data
                                    )
                                widget.color.value = colorCondition
                                // The period is the last widget field set here, right before the
                                // list search.
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // No metadata write happens without a match; the function still
                                // returns data.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCardData
                                        zIotCardData.data.value = ZIotCardMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Same rejection handling as the other card types: write the
                                // period, set the metadata to Error, then return early.
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCardData
                                        // From here on the entry shows the not-supported state
                                        // until its metadata is set to Success again.
                                        zIotCardData.data.value =ZIotCardMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                        is ZIotMultiDataPointCardWidget -> {
                            // Multi data point cards go through the same helper as single-point
                            // cards. The only input that differs between them is the card's own
                            // measureData.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // getCardWidgetResponseData receives the full response and this
                                // card's measure list, not just the data object.
                                val responseData =
                                    getCardWidgetResponseData(jsonObjected, widget.measureData)
                                val colorCondition =
                                    getCardColorCondition(
                                        widget.advancedOptions,
                                        widget.measureData,
                                        responseData.data,
                                        widget.isLive
                                    )
                                widget.cardValue.value =
                                    if (responseData.isSuccess) ZIotCardValueState.Success(responseData.data) else ZIotCardValueState.Idle(
                                        responseData.data
                                    )
                                widget.color.value = colorCondition
                                // The period is written after the color, in the same order as the
                                // other card branches.
                                widget.period.value = periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Re-wrap only when the card is found in data and that entry is a
                                // ZIotCardData.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCardData
                                        // The same card object goes back into a new Success, so
                                        // its cardValue, color and period are published together.
                                        zIotCardData.data.value = ZIotCardMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected: the period is recorded and the values are untouched.
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCardData
                                        // Error metadata makes the empty Error case handle this
                                        // card on any later call.
                                        zIotCardData.data.value =ZIotCardMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                        is ZIotAssortCardWidget -> {
                            // Assort cards share the value-card flow, and this is the last card
                            // branch that reads the response.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // Same response helper and measure-keyed map as the other value
                                // cards.
                                val responseData =
                                    getCardWidgetResponseData(jsonObjected, widget.measureData)
                                val colorCondition =
                                    getCardColorCondition(
                                        widget.advancedOptions,
                                        widget.measureData,
                                        responseData.data,
                                        widget.isLive
                                    )
                                // Idle keeps the same map as Success would have held; only the
                                // state wrapper differs.
                                widget.cardValue.value =
                                    if (responseData.isSuccess) ZIotCardValueState.Success(responseData.data) else ZIotCardValueState.Idle(
                                        responseData.data
                                    )
                                widget.color.value = colorCondition
                                // The period is set before the search, so the card records it even
                                // when the entry is absent from data.
                                widget.period.value = periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Only a ZIotCardData entry at the found position is re-wrapped.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCardData
                                        zIotCardData.data.value = ZIotCardMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // A rejected assort card keeps its last values and color; only the
                                // period changes.
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCardData
                                        // Fixed not-supported message, the same text used by every
                                        // family in this function.
                                        zIotCardData.data.value =ZIotCardMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                        is ZIotBusinessCard -> {

                        }
                    }
                }

                is ZIotCardMetaData.Idle -> {

                }
                is ZIotCardMetaData.Loading -> {

                }

                is ZIotCardMetaData.Error -> {

                }
            }
        }
        is ZIotChartData -> {
            // Chart widgets fall into two groups. Area, column, horizontal, line, stacked, donut,
            // pie and single axis build a ChartDataMapForList from ZChart types. Sankey and heat
            // map build a ChartDataMap from drararex types. Only Success metadata is filled.
            when (val metaZIotChartData = aWidget.data.value) {
                is ZIotChartMetaData.Success -> {
                    // An EmptyChartWidget has nothing to fill, so it falls through to the final
                    // return.
                    when (val widget = metaZIotChartData.data) {
                        is EmptyChartWidget -> {

                        }

                        is ZIotAreaChartWidget -> {
                            // Same four-flag gate as the cards; a rejected chart keeps its
                            // previous chartState.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // Series values come from the response for this chart's measures,
                                // with ZChart AREA and the key area. The cast to ArrayList throws
                                // ClassCastException if chartMeasureData is another list
                                // implementation.
                                val basicBarDataEntryList = getSeriesWidgetDataValueList(jsonObjected, widget.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.AREA,"area")
                                // The entry lists use the same key as the series call above, so
                                // both halves of the map are asked for the same chart kind.
                                val basicBarDataValueBasicBar =
                                    getSeriesWidgetEntryListValueList(jsonObjected, "area")
                                // ChartDataMapForList pairs the series values with their entry
                                // lists. Building it first lets the state be published in a single
                                // assignment.
                                val DataMap = ChartDataMapForList(
                                    basicBarDataEntryList,
                                    basicBarDataValueBasicBar
                                )

                                // The KPI banner and the axis categories come from the same
                                // response. The banner goes into the state and the categories onto
                                // the widget.
                                val widgetKpiBannerData = getWidgetKpiBannerData(jsonObjected)
                                val catagory = getAxisCatagory(jsonObjected)
                                // The whole state is replaced, so series from the previous period
                                // are gone after this write.
                                widget.chartState.value = ZIotChartValueStateForList.Success(
                                    DataMap,
                                    kpiBannerData = widgetKpiBannerData
                                )
                                // Assigned directly rather than through .value, and before the
                                // metadata write below, so anything reacting to that write already
                                // sees the new categories.
                                widget.catagory = catagory
                                widget.period.value = periodObject
                                // Id search over a shallow copy of data; the first match wins.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    // The ZIotChartData check guards the cast on the next line.
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        // A Success around the same chart object publishes its
                                        // chartState, categories and period together.
                                        zIotCardData.data.value = ZIotChartMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected: the area chart records the period and nothing else
                                // before its metadata becomes Error.
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        // From now on this entry's metadata is Error, which every
                                        // later call treats as nothing to do.
                                        zIotCardData.data.value =ZIotChartMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotColumnChartWidget -> {
                            // Column chart: same flow as the area chart, with ZChart BAR and the
                            // key vertical_bar.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // BAR is shared with the horizontal and stacked branches; only the
                                // key string tells the helpers which bar variant is meant.
                                val basicBarDataEntryList = getSeriesWidgetDataValueList(jsonObjected, widget.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR,"vertical_bar")
                                val basicBarDataValueBasicBar =
                                    getSeriesWidgetEntryListValueList(jsonObjected, "vertical_bar")
                                val DataMap = ChartDataMapForList(
                                    basicBarDataEntryList,
                                    basicBarDataValueBasicBar
                                )
                                // Banner and categories are read after the data map is built and
                                // before any widget field is written.
                                val widgetKpiBannerData = getWidgetKpiBannerData(jsonObjected)
                                val catagory = getAxisCatagory(jsonObjected)
                                widget.chartState.value = ZIotChartValueStateForList.Success(
                                    DataMap,
                                    kpiBannerData = widgetKpiBannerData
                                )
                                // Categories, then period, are stored before the entry lookup.
                                widget.catagory = catagory
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Nothing is re-wrapped when the chart's id is missing from data.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        zIotCardData.data.value = ZIotChartMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // On a rejected column chart only the period is written.
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        // The entry carries the fixed not-supported message.
                                        zIotCardData.data.value =ZIotChartMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                        is ZIotHorizontalChartWidget -> {
                            // Horizontal bars use BAR with the key horizontal_bar. This is the
                            // only chart branch that also stores auxiliariesData on the widget.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // The cast to ArrayList and the BAR type match the column branch;
                                // only the key differs.
                                val basicBarDataEntryList = getSeriesWidgetDataValueList(jsonObjected, widget.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR,"horizontal_bar")
                                val basicBarDataValueBasicBar =
                                    getSeriesWidgetEntryListValueList(jsonObjected, "horizontal_bar")
                                val DataMap = ChartDataMapForList(
                                    basicBarDataEntryList,
                                    basicBarDataValueBasicBar
                                )
                                val widgetKpiBannerData = getWidgetKpiBannerData(jsonObjected)
                                val catagory = getAxisCatagory(jsonObjected)
                                // List-state Success with the banner, as for the other list
                                // charts.
                                widget.chartState.value = ZIotChartValueStateForList.Success(
                                    DataMap,
                                    kpiBannerData = widgetKpiBannerData
                                )
                                widget.catagory = catagory
                                // The full parsed auxiliary list goes onto the widget's own
                                // holder, not into chartState.
                                widget.auxiliariesData.value = auxiliariesData
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // The id search and re-wrap below follow the same steps as the
                                // other chart branches.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        zIotCardData.data.value = ZIotChartMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // A rejected horizontal chart also keeps its previous
                                // auxiliariesData, since only the period is written.
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        // Error metadata with the fixed message.
                                        zIotCardData.data.value =ZIotChartMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                        is ZIotLineChartWidget -> {
                            // Line chart: ZChart LINE with the key line. The single-axis branch
                            // also uses LINE, but with its own key.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // The line chart's measures are cast to ArrayList, so a measure
                                // list of another type throws ClassCastException here.
                                val basicBarDataEntryList = getSeriesWidgetDataValueList(jsonObjected, widget.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.LINE,"line")
                                val basicBarDataValueBasicBar =
                                    getSeriesWidgetEntryListValueList(jsonObjected, "line")
                                val DataMap = ChartDataMapForList(
                                    basicBarDataEntryList,
                                    basicBarDataValueBasicBar
                                )

                                // Banner and categories are read from the same response as the
                                // series.
                                val widgetKpiBannerData = getWidgetKpiBannerData(jsonObjected)
                                val catagory = getAxisCatagory(jsonObjected)
                                widget.chartState.value = ZIotChartValueStateForList.Success(
                                    DataMap,
                                    kpiBannerData = widgetKpiBannerData
                                )
                                // Categories are written before the period and before the metadata
                                // write that publishes them.
                                widget.catagory = catagory
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Skipped when the widget's id is not in data.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        zIotCardData.data.value = ZIotChartMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected line chart: only the period is written.
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        // The not-supported message goes on the entry's metadata.
                                        zIotCardData.data.value =ZIotChartMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                        is ZIotStackedChartWidget -> {
                            // Stacked bars use BAR with the key vertical_stacked_bar and publish
                            // the same list-state Success as the other bar charts.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // The key is the only argument that separates this call from the
                                // column chart's.
                                val basicBarDataEntryList = getSeriesWidgetDataValueList(jsonObjected, widget.chartMeasureData as ArrayList<ZIotChartAxisData>, ZChart.ChartType.BAR,"vertical_stacked_bar")
                                val basicBarDataValueBasicBar =
                                    getSeriesWidgetEntryListValueList(jsonObjected, "vertical_stacked_bar")
                                val DataMap = ChartDataMapForList(
                                    basicBarDataEntryList,
                                    basicBarDataValueBasicBar
                                )

                                val widgetKpiBannerData = getWidgetKpiBannerData(jsonObjected)
                                // The state is replaced whole, with the banner read from this
                                // response.
                                widget.chartState.value = ZIotChartValueStateForList.Success(
                                    DataMap,
                                    kpiBannerData = widgetKpiBannerData
                                )
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Re-wrap only if a ZIotChartData entry with this id exists.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        zIotCardData.data.value = ZIotChartMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // A rejected stacked chart gets its period written before its
                                // metadata turns to Error.
                                widget.period.value=periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        // Fixed not-supported text.
                                        zIotCardData.data.value =ZIotChartMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotDonutChartWidget -> {
                            // Donut: the pie value entry is computed first and fed into the series
                            // builder, with the PIE type and the key pie_donut.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // DataMap is declared outside run and assigned inside it. run is
                                // inline and calls its block exactly once, so the compiler treats
                                // DataMap as set after the block, while the helper locals stay
                                // scoped to it.
                                var DataMap: ChartDataMapForList
                                run {
                                    // The donut branch uses only the value of this entry; the
                                    // entry object itself is not stored.
                                    val entry = pieAndDonutValueEntryMethod(
                                        jsonObjected,
                                        widget.chartMeasureData as ArrayList<ZIotChartAxisData>
                                    )
                                    // Same PIE type as the pie branch; the key pie_donut is the
                                    // only difference in this call.
                                    val basicBarDataEntryList =
                                        getSeriesWidgetDataValueInDonutAndPieList(
                                            jsonObjected,
                                            widget.chartMeasureData as ArrayList<ZIotChartAxisData>,
                                            ZChart.ChartType.PIE,
                                            "pie_donut",
                                           entry.value
                                        )
                                    // Entry lists are read with the same pie_donut key as the
                                    // series.
                                    val basicBarDataValueBasicBar =
                                        getSeriesWidgetEntryListValueList(jsonObjected, "pie_donut")
                                    DataMap =
                                        ChartDataMapForList(
                                            basicBarDataEntryList,
                                            basicBarDataValueBasicBar
                                        )
                                }
                                // The banner goes into the list-state Success together with the
                                // map built inside run.
                                val widgetKpiBannerData = getWidgetKpiBannerData(jsonObjected)
                                getAxisCatagory(jsonObjected)
                                widget.chartState.value = ZIotChartValueStateForList.Success(
                                    DataMap,
                                    kpiBannerData = widgetKpiBannerData
                                )
                                // The search and re-wrap after this point are the same as in the
                                // other chart branches.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        zIotCardData.data.value = ZIotChartMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected donut: no field on the widget changes, and only its
                                // entry's metadata becomes Error.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        // Error metadata with the fixed message.
                                        zIotCardData.data.value =ZIotChartMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotPieChartWidget -> {

                            // Pie: like the donut but with the key pie, and here the value entry
                            // is kept on the widget.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // Data and entry are declared outside run and assigned inside it.
                                // Because run is inline and calls its block exactly once, both
                                // count as set after the block.
                                var Data: ChartDataMapForList
                                var entry: PieAndDonutValueEntry
                                run {
                                    // Computed before the series call because its value is an
                                    // argument there.
                                    entry = pieAndDonutValueEntryMethod(
                                        jsonObjected,
                                        widget.chartMeasureData as ArrayList<ZIotChartAxisData>
                                    )
                                    // entry.value is passed in, so the series depends on the entry
                                    // computed just above.
                                    val basicBarDataEntryList =
                                        getSeriesWidgetDataValueInDonutAndPieList(
                                            jsonObjected,
                                            widget.chartMeasureData as ArrayList<ZIotChartAxisData>,
                                            ZChart.ChartType.PIE,
                                            "pie",
                                            entry.value
                                        )
                                    val basicBarDataValueBasicBar =
                                        getSeriesWidgetEntryListValueList(jsonObjected, "pie")
                                    Data =
                                        ChartDataMapForList(
                                            basicBarDataEntryList,
                                            basicBarDataValueBasicBar
                                        )
                                }
                                // Banner and categories come from the same response as the map.
                                val widgetKpiBannerData = getWidgetKpiBannerData(jsonObjected)
                                val catagory = getAxisCatagory(jsonObjected)
                                widget.chartState.value = ZIotChartValueStateForList.Success(
                                    Data,
                                    kpiBannerData = widgetKpiBannerData
                                )
                                // The entry is stored after the chart state, so both are in place
                                // when the entry's metadata is re-wrapped below.
                                widget.valueEntry.value = entry
                                widget.catagory = catagory
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Re-wrap only for a ZIotChartData entry with this id.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        zIotCardData.data.value = ZIotChartMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected pie: valueEntry, chartState and categories keep their
                                // previous values.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        // The pie entry shows the fixed not-supported message.
                                        zIotCardData.data.value =ZIotChartMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                        is ZIotSankeyChartWidget -> {
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // The ChartType comes from the drararex package, not
                                // ZChart.ChartType. The two helpers take different enum types.
                                val basicBarDataEntryList = getSeriesWidgetDataValue(
                                    jsonObjected,
                                    widget.chartMeasureData as ArrayList<ZIotChartAxisData>,
                                    ChartType.SANKEY,"simple_sankey"
                                )
                                // Pairs with getSeriesWidgetDataValue above; both receive the key
                                // simple_sankey.
                                val basicBarDataValueBasicBar = getSeriesWidgetEntryListValue(
                                    jsonObjected,
                                    "simple_sankey"
                                )

                                // ChartDataMap is the non-list map type that
                                // ZIotChartValueState.Success takes.
                                val DataMap = ChartDataMap(
                                    basicBarDataEntryList,
                                    basicBarDataValueBasicBar
                                )
                                // The banner is read the same way as for the list charts.
                                val widgetKpiBannerData = getWidgetKpiBannerData(jsonObjected)
                                // The Sankey state holder takes ZIotChartValueState, so a
                                // list-state value would not compile here.
                                widget.chartState.value = ZIotChartValueState.Success(
                                    DataMap,
                                    kpiBannerData = widgetKpiBannerData
                                )
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Re-wrap only for a ZIotChartData entry with this id.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        zIotCardData.data.value = ZIotChartMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // A rejected Sankey chart keeps its chartState as it was.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        // Fixed not-supported message.
                                        zIotCardData.data.value =ZIotChartMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotHeatMapChartWidget -> {
                            // Heat map takes the Sankey route: drararex HEAT_MAP, the key
                            // simple_heat_map, ChartDataMap and ZIotChartValueState.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                val basicBarDataEntryList = getSeriesWidgetDataValue(
                                    jsonObjected,
                                    widget.chartMeasureData as ArrayList<ZIotChartAxisData>,
                                    ChartType.HEAT_MAP,"simple_heat_map"
                                )
                                // Entry lists use the same simple_heat_map key as the series call.
                                val basicBarDataValueBasicBar = getSeriesWidgetEntryListValue(
                                    jsonObjected,
                                    "simple_heat_map"
                                )
                                val DataMap = ChartDataMap(
                                    basicBarDataEntryList,
                                    basicBarDataValueBasicBar
                                )
                                val widgetKpiBannerData = getWidgetKpiBannerData(jsonObjected)
                                // Non-list state, as for the Sankey chart.
                                widget.chartState.value = ZIotChartValueState.Success(
                                    DataMap,
                                    kpiBannerData = widgetKpiBannerData
                                )
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Only a found ZIotChartData entry is re-wrapped.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        zIotCardData.data.value = ZIotChartMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected heat map: only the metadata changes.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        // The heat map entry gets the fixed message.
                                        zIotCardData.data.value =ZIotChartMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                        is ZIotSingleAxisChartWidget -> {
                            // Single axis: ZChart LINE with the key single_axis, published as list
                            // state.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // The measures are cast to ArrayList like in the other list
                                // charts; the key single_axis separates this call from the line
                                // chart's.
                                val basicBarDataEntryList = getSeriesWidgetDataValueList(
                                    jsonObjected,
                                    widget.chartMeasureData as ArrayList<ZIotChartAxisData>,
                                    ZChart.ChartType.LINE,"single_axis"
                                )
                                // Same key for the entry lists as for the series.
                                val basicBarDataValueBasicBar = getSeriesWidgetEntryListValueList(
                                    jsonObjected,
                                    "single_axis"
                                )
                                // The paired map is what the list-state Success takes.
                                val DataMap = ChartDataMapForList(
                                    basicBarDataEntryList,
                                    basicBarDataValueBasicBar
                                )
                                val widgetKpiBannerData = getWidgetKpiBannerData(jsonObjected)
                                getAxisCatagory(jsonObjected)
                                // The state is replaced whole, with the banner from this response.
                                widget.chartState.value = ZIotChartValueStateForList.Success(
                                    DataMap,
                                    kpiBannerData = widgetKpiBannerData
                                )
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Skipped when no entry matches the id.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        zIotCardData.data.value = ZIotChartMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // A rejected single-axis chart keeps its chart state; only its
                                // metadata changes.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotChartData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotChartData
                                        // Fixed not-supported message.
                                        zIotCardData.data.value =ZIotChartMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                    }
                }

                is ZIotChartMetaData.Idle -> {

                }
                is ZIotChartMetaData.Loading -> {

                }

                is ZIotChartMetaData.Error -> {

                }
            }
        }
        is ZIotCustomShapeData -> {
            // Custom shapes are the one family where uiStateSuccess gates every write. Values are
            // computed from the response first and stored only when that flag is true.
            when (val metaZIotCustomShape = aWidget.data.value) {
                is ZIotCustomShapeMetaData.Success -> {
                    // Circle, tank and battery run the same steps; an empty shape has nothing to
                    // fill.
                    when (val widget = metaZIotCustomShape.data) {
                        is EmptyCustomShapeWidget -> {

                        }

                        is ZIotShapeCircle -> {
                            // Same four-flag gate as the other families.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // Reads the response against the view config's measures together
                                // with the live flag. Its data feeds both the color rule and the
                                // value state below.
                                val getCustomShape =
                                    getCustomShapeWidgetResponseData(
                                        jsonObjected,
                                        widget.viewConfig.measureData,
                                        widget.isLive
                                    )
                                // Color is computed from the helper's data whether or not
                                // isSuccess is set, and even when uiStateSuccess later causes it
                                // to be discarded.
                                val colorCondition = getCustomShapeColorCondition(
                                    widget.advancedOptions,
                                    widget.viewConfig.measureData,
                                    getCustomShape.data,
                                    widget.isLive
                                )
                                // Example: uiStateSuccess false with a clean response returns data
                                // with the shape unchanged, as if the response had not arrived.
                                if (uiStateSuccess) {
                                    // isSuccess picks Success or Idle around the same data.
                                    widget.customShapeData.value =
                                        if (getCustomShape.isSuccess) ZIotCustomShapeValueState.Success(
                                            getCustomShape.data
                                        ) else ZIotCustomShapeValueState.Idle(getCustomShape.data)
                                    widget.color.value = colorCondition
                                    // Shapes record the period in periodData, where the card
                                    // family uses period.
                                    widget.periodData.value = periodObject
                                    // Finds the shape's entry by id, keeping the first match.
                                    var positionOfList = -1
                                    var localList = data.toMutableList()
                                    for ((index, value) in localList.withIndex()) {
                                        if (value.id == aWidget.id) {
                                            positionOfList = index
                                            break
                                        }

                                    }
                                    if (positionOfList != -1) {
                                        // Guards the cast to ZIotCustomShapeData.
                                        if (localList.get(positionOfList) is ZIotCustomShapeData) {
                                            var zIotCustomShapeData =
                                                localList.get(positionOfList) as ZIotCustomShapeData
                                            // A new Success around the updated shape publishes its
                                            // value, color and period.
                                            zIotCustomShapeData.data.value =
                                                ZIotCustomShapeMetaData.Success(widget)
                                        }
                                        localList.set(positionOfList, localList.get(positionOfList));
                                    }
                                    // Shape branches return from inside the accepted path instead
                                    // of falling through; the list returned is data.
                                    return DashBoardWidgetState.Success(data)
                                } else {

                                    // The values computed above are not stored on this path.
                                    return DashBoardWidgetState.Success(data)
                                }
                            }else{
                                // Gate failed: neither the value, the color nor periodData is
                                // written; only the metadata turns to Error.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }

                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCustomShapeData) {
                                        var zIotCustomShapeData =
                                            localList.get(positionOfList) as ZIotCustomShapeData
                                        // The entry now shows the fixed not-supported message.
                                        zIotCustomShapeData.data.value =ZIotCustomShapeMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                // Early return with the untouched list.
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotShapeTank -> {
                            // Tank shapes follow the circle's steps exactly.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // Same helper, measures and live flag as the circle.
                                val getCustomShape =
                                    getCustomShapeWidgetResponseData(
                                        jsonObjected,
                                        widget.viewConfig.measureData,
                                        widget.isLive
                                    )
                                val colorCondition = getCustomShapeColorCondition(
                                    widget.advancedOptions,
                                    widget.viewConfig.measureData,
                                    getCustomShape.data,
                                    widget.isLive
                                )
                                // When uiStateSuccess is false, the computed tank values are
                                // dropped.
                                if (uiStateSuccess) {
                                    widget.customShapeData.value =
                                        if (getCustomShape.isSuccess) ZIotCustomShapeValueState.Success(
                                            getCustomShape.data
                                        ) else ZIotCustomShapeValueState.Idle(getCustomShape.data)
                                    widget.color.value = colorCondition
                                    // The period goes into periodData, in step with the value and
                                    // color.
                                    widget.periodData.value = periodObject
                                    var positionOfList = -1
                                    var localList = data.toMutableList()
                                    for ((index, value) in localList.withIndex()) {
                                        if (value.id == aWidget.id) {
                                            positionOfList = index
                                            break
                                        }

                                    }
                                    // Re-wrap only when a ZIotCustomShapeData entry has this id.
                                    if (positionOfList != -1) {
                                        if (localList.get(positionOfList) is ZIotCustomShapeData) {
                                            var zIotCustomShapeData =
                                                localList.get(positionOfList) as ZIotCustomShapeData
                                            zIotCustomShapeData.data.value =
                                                ZIotCustomShapeMetaData.Success(widget)
                                        }
                                        localList.set(positionOfList, localList.get(positionOfList));
                                    }
                                    return DashBoardWidgetState.Success(data)
                                } else {

                                    return DashBoardWidgetState.Success(data)
                                }
                            }else{
                                // Rejected tank: only the metadata changes.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }

                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCustomShapeData) {
                                        var zIotCustomShapeData =
                                            localList.get(positionOfList) as ZIotCustomShapeData
                                        // Fixed not-supported message.
                                        zIotCustomShapeData.data.value =ZIotCustomShapeMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotShapeBattery -> {
                            // Battery shapes follow the same steps as the circle and tank.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // The response is read before the uiStateSuccess check, so the
                                // parsing happens even when the result is discarded.
                                val getCustomShape =
                                    getCustomShapeWidgetResponseData(
                                        jsonObjected,
                                        widget.viewConfig.measureData,
                                        widget.isLive
                                    )
                                val colorCondition = getCustomShapeColorCondition(
                                    widget.advancedOptions,
                                    widget.viewConfig.measureData,
                                    getCustomShape.data,
                                    widget.isLive
                                )
                                // Writes happen only when uiStateSuccess is true.
                                if (uiStateSuccess) {
                                    widget.customShapeData.value =
                                        if (getCustomShape.isSuccess) ZIotCustomShapeValueState.Success(
                                            getCustomShape.data
                                        ) else ZIotCustomShapeValueState.Idle(getCustomShape.data)
                                    widget.color.value = colorCondition
                                    widget.periodData.value = periodObject
                                    var positionOfList = -1
                                    var localList = data.toMutableList()
                                    for ((index, value) in localList.withIndex()) {
                                        if (value.id == aWidget.id) {
                                            positionOfList = index
                                            break
                                        }

                                    }
                                    // Skipped when the battery is not in data.
                                    if (positionOfList != -1) {
                                        if (localList.get(positionOfList) is ZIotCustomShapeData) {
                                            var zIotCustomShapeData =
                                                localList.get(positionOfList) as ZIotCustomShapeData
                                            zIotCustomShapeData.data.value =
                                                ZIotCustomShapeMetaData.Success(widget)
                                        }
                                        localList.set(positionOfList, localList.get(positionOfList));
                                    }
                                    return DashBoardWidgetState.Success(data)
                                } else {

                                    return DashBoardWidgetState.Success(data)
                                }
                            }else{
                                // Rejected battery: its state is unchanged apart from the
                                // metadata.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }

                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCustomShapeData) {
                                        var zIotCustomShapeData =
                                            localList.get(positionOfList) as ZIotCustomShapeData
                                        // Error metadata with the fixed text.
                                        zIotCustomShapeData.data.value =ZIotCustomShapeMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                    }
                }

                is ZIotCustomShapeMetaData.Idle -> {

                }
                is ZIotCustomShapeMetaData.Loading -> {

                }

                is ZIotCustomShapeMetaData.Error -> {

                }
            }
        }
        is ZIotDialsData -> {
            // Dials take a target from the first parsed auxiliary entry and build a DialDataMap.
            // The helper differs by dial kind, and the multi-circle dial has its own value state.
            when (val metaZIotDial = aWidget.data.value) {
                is ZIotDialMetaData.Success -> {
                    when (val widget = metaZIotDial.data) {
                        is EmptyDialWidget -> {

                        }

                        is ZIotFullDial -> {
                            // Same four-flag gate.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // Example: with three auxiliary entries only the first one's
                                // target is passed on. With none, the fallback is an empty string.
                                val targetFromAuxiliariesData =
                                    if (auxiliariesData.isNotEmpty()) auxiliariesData.get(0).target else ""
                                // Full, semi and solid dials use getDialWidgetDataEntryList, which
                                // takes only the response and the target.
                                val dialDataEntryList = getDialWidgetDataEntryList(
                                    jsonObjected,
                                    targetFromAuxiliariesData
                                )
                                // DialDataMap wraps only the entry list; the success flag is read
                                // separately below.
                                val Data = DialDataMap(
                                    dialDataEntryList.entryList
                                )
                                // Success also carries the whole auxiliariesData list, while Idle
                                // carries only the map, so the auxiliary data is dropped when the
                                // read is not a success.
                                widget.dialData.value =
                                    if (dialDataEntryList.isSuccess) ZIotDialValueState.Success(
                                        Data,
                                        auxiliariesData
                                    ) else ZIotDialValueState.Idle(Data)
                                // Dials record the period in periodData.
                                widget.periodData.value = periodObject
                                // Finds the dial's entry by id; the first match wins.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Re-wrap only for a found ZIotDialsData entry.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotDialsData) {
                                        var zIotDialsData =
                                            localList.get(positionOfList) as ZIotDialsData
                                        // The same dial object in a new Success publishes its
                                        // dialData and periodData.
                                        zIotDialsData.data.value =
                                            ZIotDialMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected dial: dialData and periodData stay as they were; only
                                // the entry's metadata changes.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotDialsData) {
                                        var zIotDialsData =
                                            localList.get(positionOfList) as ZIotDialsData
                                        // Fixed not-supported message.
                                        zIotDialsData.data.value =ZIotDialMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotProgressDial -> {
                            // Progress dials: same gate, different entry helper.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // The target comes from the first auxiliary entry, with the same
                                // empty-string fallback.
                                val targetFromAuxiliariesData =
                                    if (auxiliariesData.isNotEmpty()) auxiliariesData.get(0).target else ""
                                // Progress and threshold dials use getDialDataEntryList, which
                                // also receives the level marker from the dial's color condition.
                                val dialDataEntryList = getDialDataEntryList(
                                    jsonObjected,
                                    targetFromAuxiliariesData,
                                    widget.colorCondition.levelMarker
                                )
                                val Data = DialDataMap(
                                    dialDataEntryList.entryList
                                )
                                // Success carries the auxiliary list; Idle carries the map only.
                                widget.dialData.value =
                                    if (dialDataEntryList.isSuccess) ZIotDialValueState.Success(
                                        Data,
                                        auxiliariesData
                                    ) else ZIotDialValueState.Idle(Data)
                                // dialData and periodData are written before the uiStateSuccess
                                // check, so they change even when the metadata re-wrap below is
                                // skipped.
                                widget.periodData.value = periodObject
                                // uiStateSuccess only decides whether the entry's metadata is
                                // re-wrapped; both ways return data.
                                if (uiStateSuccess) {
                                    var positionOfList = -1
                                    var localList = data.toMutableList()
                                    for ((index, value) in localList.withIndex()) {
                                        if (value.id == aWidget.id) {
                                            positionOfList = index
                                            break
                                        }
                                    }
                                    if (positionOfList != -1) {
                                        if (localList.get(positionOfList) is ZIotDialsData) {
                                            var zIotDialsData =
                                                localList.get(positionOfList) as ZIotDialsData
                                            zIotDialsData.data.value =
                                                ZIotDialMetaData.Success(widget)
                                        }
                                        localList.set(positionOfList, localList.get(positionOfList));
                                    }
                                    // Returns from inside the accepted path, like the shape
                                    // branches.
                                    return DashBoardWidgetState.Success(data)
                                } else
                                    return DashBoardWidgetState.Success(data)
                            }else{
                                // Rejected progress dial: only the metadata changes.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotDialsData) {
                                        var zIotDialsData =
                                            localList.get(positionOfList) as ZIotDialsData
                                        // Fixed not-supported message.
                                        zIotDialsData.data.value =ZIotDialMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotThresholdDial -> {
                            // Threshold dials match the progress dial and additionally call
                            // getDialColorData.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {

                                // The target is the first auxiliary entry's, as in the other
                                // dials.
                                val targetFromAuxiliariesData =
                                    if (auxiliariesData.isNotEmpty()) auxiliariesData.get(0).target else ""
                                // The level marker comes from the dial's own color condition.
                                val dialDataEntryList = getDialDataEntryList(
                                    jsonObjected,
                                    targetFromAuxiliariesData,
                                    widget.colorCondition.levelMarker
                                )
                                getDialColorData(
                                    jsonObjected,
                                    widget.colorCondition
                                )
                                // Only the entry list goes into the map.
                                val Data = DialDataMap(
                                    dialDataEntryList.entryList
                                )
                                // isSuccess chooses between Success with auxiliary data and Idle
                                // without it.
                                widget.dialData.value =
                                    if (dialDataEntryList.isSuccess) ZIotDialValueState.Success(
                                        Data,
                                        auxiliariesData
                                    ) else ZIotDialValueState.Idle(Data)
                                // The period is written before the uiStateSuccess check, so it
                                // updates even when the re-wrap is skipped.
                                widget.periodData.value = periodObject
                                // Only the metadata re-wrap depends on uiStateSuccess.
                                if (uiStateSuccess) {
                                    var positionOfList = -1
                                    var localList = data.toMutableList()
                                    for ((index, value) in localList.withIndex()) {
                                        if (value.id == aWidget.id) {
                                            positionOfList = index
                                            break
                                        }
                                    }
                                    if (positionOfList != -1) {
                                        if (localList.get(positionOfList) is ZIotDialsData) {
                                            var zIotDialsData =
                                                localList.get(positionOfList) as ZIotDialsData
                                            zIotDialsData.data.value =
                                                ZIotDialMetaData.Success(widget)
                                        }
                                        localList.set(positionOfList, localList.get(positionOfList));
                                    }
                                    return DashBoardWidgetState.Success(data)
                                } else
                                    return DashBoardWidgetState.Success(data)
                            }else{
                                // Rejected threshold dial: state untouched, metadata set to Error.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotDialsData) {
                                        var zIotDialsData =
                                            localList.get(positionOfList) as ZIotDialsData
                                        // Fixed not-supported message.
                                        zIotDialsData.data.value =ZIotDialMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotSemiDial -> {
                            // Semi dials use the same helper and states as the full dial.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                val targetFromAuxiliariesData =
                                    if (auxiliariesData.isNotEmpty()) auxiliariesData.get(0).target else ""
                                // The target is passed without a level marker.
                                val dialDataEntryList = getDialWidgetDataEntryList(
                                    jsonObjected,
                                    targetFromAuxiliariesData
                                )
                                val Data = DialDataMap(
                                    dialDataEntryList.entryList
                                )
                                // Success with auxiliary data, or Idle with the map only.
                                widget.dialData.value =
                                    if (dialDataEntryList.isSuccess) ZIotDialValueState.Success(
                                        Data,
                                        auxiliariesData
                                    ) else ZIotDialValueState.Idle(Data)
                                widget.periodData.value = periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Re-wrap only when the id is found in data.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotDialsData) {
                                        var zIotDialsData =
                                            localList.get(positionOfList) as ZIotDialsData
                                        zIotDialsData.data.value =
                                            ZIotDialMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected semi dial: only the metadata changes.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotDialsData) {
                                        var zIotDialsData =
                                            localList.get(positionOfList) as ZIotDialsData
                                        // Fixed not-supported message.
                                        zIotDialsData.data.value =ZIotDialMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotSolidDial -> {
                            // Solid dials use the same helper and states as the full and semi
                            // dials.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                val targetFromAuxiliariesData =
                                    if (auxiliariesData.isNotEmpty()) auxiliariesData.get(0).target else ""
                                // Response plus target, with no level marker.
                                val dialDataEntryList = getDialWidgetDataEntryList(
                                    jsonObjected,
                                    targetFromAuxiliariesData
                                )
                                val Data = DialDataMap(
                                    dialDataEntryList.entryList
                                )
                                widget.dialData.value =
                                    if (dialDataEntryList.isSuccess) ZIotDialValueState.Success(
                                        Data,
                                        auxiliariesData
                                    ) else ZIotDialValueState.Idle(Data)
                                // periodData is written before the list search.
                                widget.periodData.value = periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Re-wrap only for a found ZIotDialsData entry.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotDialsData) {
                                        var zIotDialsData =
                                            localList.get(positionOfList) as ZIotDialsData
                                        zIotDialsData.data.value =
                                            ZIotDialMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected solid dial: only the metadata changes.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotDialsData) {
                                        var zIotDialsData =
                                            localList.get(positionOfList) as ZIotDialsData
                                        // Fixed not-supported message.
                                        zIotDialsData.data.value =ZIotDialMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotCircularDial -> {
                            // The circular dial asks for entries with an empty target instead of
                            // the auxiliary one, yet it still hands auxiliariesData to Success.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                val dialDataEntryList = getDialWidgetDataEntryList(
                                    jsonObjected,
                                    ""
                                )
                                // The map holds the entry list only.
                                val Data = DialDataMap(
                                    dialDataEntryList.entryList
                                )
                                // The Success or Idle choice follows isSuccess, as in the other
                                // dials.
                                widget.dialData.value =
                                    if (dialDataEntryList.isSuccess) ZIotDialValueState.Success(
                                        Data,
                                        auxiliariesData
                                    ) else ZIotDialValueState.Idle(Data)
                                widget.periodData.value = periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Re-wrap only when the dial is found in data.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotDialsData) {
                                        var zIotDialsData =
                                            localList.get(positionOfList) as ZIotDialsData
                                        zIotDialsData.data.value =
                                            ZIotDialMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected circular dial: only the metadata changes.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotDialsData) {
                                        var zIotDialsData =
                                            localList.get(positionOfList) as ZIotDialsData
                                        // Fixed not-supported message.
                                        zIotDialsData.data.value =ZIotDialMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotMultiCircularDial -> {
                            // The multi-circle dial has no success flag, so on this path its value
                            // state is always Success.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // Values are read from the response for each view config, with the
                                // live flag.
                                var multiCircleWidgetDataValue =
                                    getMultiCircleWidgetDataValue(
                                        jsonObjected,
                                        widget.viewConfig,
                                        widget.isLive
                                    )
                                // The maximum is read from the view config alone, so it does not
                                // depend on this response.
                                var multiCircleWidgetMaxValue = getMultiCircleWidgetMaxValue(
                                    widget.viewConfig
                                )
                                // toMutableMap copies the helper's map into a new mutable one, so
                                // the state does not share the map the helper returned.
                                widget.dialData.value = ZIotMultiDialValueState.Success(
                                    multiCircleWidgetDataValue.toMutableMap(), multiCircleWidgetMaxValue
                                )
                                // periodData is set after the value state.
                                widget.periodData.value = periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Re-wrap only when a ZIotDialsData entry has this id.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotDialsData) {
                                        var zIotDialsData =
                                            localList.get(positionOfList) as ZIotDialsData
                                        zIotDialsData.data.value =
                                            ZIotDialMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected multi-circle dial: its value state is left as it was.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotDialsData) {
                                        var zIotDialsData =
                                            localList.get(positionOfList) as ZIotDialsData
                                        // Fixed not-supported message.
                                        zIotDialsData.data.value =ZIotDialMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                    }
                }

                is ZIotDialMetaData.Idle -> {

                }
                is ZIotDialMetaData.Loading -> {

                }

                is ZIotDialMetaData.Error -> {

                }
            }
        }
        is ZIotImageCardData ->
            when (val metaZIotImageCardData = aWidget.data.value) {
                is ZIotImageCardMetaData.Success -> {
                    // Image cards: simple image cards only pass the list through, the comparison
                    // and metric variants follow the card flow, and string-metric cards ignore the
                    // response here.
                    when (val widget = metaZIotImageCardData.data) {
                        is EmptyImageCardWidget -> {

                        }
                        is ZIotSimpleImageCardWidget -> {
                            // Example: with updateWidgets empty and data of 5 entries, the result
                            // has 5 entries; if updateWidgets already held 2, the result has 7,
                            // with those 2 first.
                            updateWidgets.addAll(data)
                           // This is the one path in this function that returns updateWidgets
                           // instead of data.
                           return DashBoardWidgetState.Success(updateWidgets)
                        }
                        is ZIotImageComparisonCardWidget -> {
                            // Same gate as the plain comparison card.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {

                                // Parsed once and shared between the value and the color rule.
                                val responseData =
                                    getComparisonCardWidgetResponseData(
                                        jsonObjected,
                                        widget.measureData
                                    )
                                // The color rule runs after the response helper because it takes
                                // its result.
                                val colorCondition =
                                    getComparisonCardColorCondition(
                                        widget.advancedOptions,
                                        widget.measureData,
                                        responseData
                                    )
                                // Always Success on this path, because comparison results carry no
                                // success flag.
                                widget.cardValue.value =
                                    ZIotComparisonCardValueState.Success(responseData)
                                widget.color.value = colorCondition
                                // period, not periodData, as for the plain cards.
                                widget.period.value = periodObject
                                // Finds the image card's entry by id; the first match wins.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Re-wrap only for a found ZIotImageCardData entry.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotImageCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotImageCardData
                                        zIotCardData.data.value =
                                            ZIotImageCardMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected image comparison card: only the metadata changes.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotImageCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotImageCardData
                                        // Fixed not-supported message.
                                        zIotCardData.data.value =ZIotImageCardMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                // Early return with the untouched list.
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotImageWithMetricCardWidget -> {
                            // Same gate as the value cards.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // Same helper as the plain value cards; the map and isSuccess come
                                // back together.
                                val responseData =
                                    getCardWidgetResponseData(jsonObjected, widget.measureData)
                                val colorCondition =
                                    getCardColorCondition(
                                        widget.advancedOptions,
                                        widget.measureData,
                                        responseData.data,
                                        widget.isLive
                                    )
                                // The image card has its own value-state type, but it picks
                                // Success or Idle from isSuccess exactly as the plain cards do.
                                widget.cardValue.value =
                                    if (responseData.isSuccess) ZIotImageCardValueState.Success(
                                        responseData.data
                                    ) else ZIotImageCardValueState.Idle(responseData.data)
                                widget.color.value = colorCondition
                                // The period is written after the color.
                                widget.period.value = periodObject
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                // Skipped when the card is not in data.
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotImageCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotImageCardData
                                        zIotCardData.data.value =
                                            ZIotImageCardMetaData.Success(widget)
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                            }else{
                                // Rejected image-with-metric card: only the metadata changes.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotImageCardData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotImageCardData
                                        // Fixed not-supported message.
                                        zIotCardData.data.value =ZIotImageCardMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotImageWithStringMetricCardWidget -> {

                        }
                    }
                }

                is ZIotImageCardMetaData.Idle -> {

                }
                is ZIotImageCardMetaData.Loading -> {

                }

                is ZIotImageCardMetaData.Error -> {

                }
            }
        // A tabular report's or module list's card shows the count of its data (as a report's count is read); a gate flag is its error.
        is ZIotTableData -> aWidget.reportCountState()?.value = if (fieldsFilterError || periodError || restricted || partial)
            // Written as a plain OR, this is the negation of the four-way false check used
            // elsewhere; both accept a response only when every flag is false. If
            // reportCountState() returns null, the ?. assignment is skipped and its right-hand
            // side, including getReportCount, is not evaluated.
            RecordCountUiState.Error("Not Supported for selected filter") else RecordCountUiState.Success(getReportCount(jsonObjected))
        is ZIotTimeData -> {

        }
        is ZIotTextCardData -> {
            // Every text card case below is empty, so the response is not applied to text cards
            // here.
            when (val metaZiotTextCardData = aWidget.data.value) {
                is ZIotTextCardMetaData.Success -> {
                    when (metaZiotTextCardData.data) {
                        is ZIotTextCardWithoutIcon -> {

                        }
                        is ZIotTextCard -> {

                        }
                        is ZIotTextCardWithIcon -> {

                        }
                        is EmptyTextCardWidget -> {

                        }
                    }
                }

                is ZIotTextCardMetaData.Idle -> {

                }
                is ZIotTextCardMetaData.Loading -> {

                }
                is ZIotTextCardMetaData.Error -> {

                }
            }
        }
        is ZIotCommandData -> {

        }
        is ZIotMapDataCardData -> {

        }
        is ZIotCalendarData -> {
            // Calendars build their day data from the month date and value list in the response.
            when (val metaZIotCalendarData = aWidget.data.value) {
                is ZIotCalendarMetaData.Success -> {
                    // A calendar widget is filled; an empty calendar is just re-wrapped.
                    when (val widget = metaZIotCalendarData.data) {
                        is ZIotCalendarWidgets -> {
                            // Same four-flag gate.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // Starts empty and is replaced by calendar_month_date when value
                                // exists. By the time parse runs below, it must hold a string that
                                // matches the date-time pattern.
                                var calendatData = ""
                                // Looked up again from jsonObjected, although the top of the
                                // function already required a data object.
                                val aData = jsonObjected.optJSONObject("data")
                                if (aData != null) {
                                    // value may be null; the null check guards the month date, and
                                    // the ?. below guards the array.
                                    val value = aData.optJSONObject("value")
                                    if (value != null) {
                                        val monthDate = value.optString("calendar_month_date")
                                        if (monthDate != null) {
                                            calendatData = monthDate;
                                        }
                                    }

                                    // If calendar_values is missing, or value itself is null,
                                    // jsonArray is null and is passed on as null.
                                    val jsonArray = value?.optJSONArray("calendar_values")

                                    // Parse-then-format keeps only the day: the pattern consumes
                                    // year through seconds, and parse(String) ignores any text
                                    // after that. Both formatters use the default time zone, so
                                    // the day does not shift between the two steps.
                                    val originalFormat =
                                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                                    val targetFormat = SimpleDateFormat("yyyy-MM-dd")
                                    // A month date that does not fit the pattern throws
                                    // ParseException, which the @Throws annotation passes to the
                                    // caller. The calendar state is then left unchanged.
                                    val date =
                                        originalFormat.parse(calendatData); // Parse the original formatted date
                                    val formattedDate =
                                        targetFormat.format(date); // Format the date to "yyyy-MM-dd" format
                                    // LocalDate.parse expects ISO year-month-day, which is exactly
                                    // what the target format produces.
                                    val ids = LocalDate.parse(formattedDate)
                                    // The same LocalDate is passed for both of the first two
                                    // parameters, together with the day values and the widget's
                                    // config.
                                    val daysInMonth = daysInMonthArray(
                                        ids,
                                        ids, jsonArray, widget.widgetConfig
                                    )
                                    // The banner is read from the same response as the calendar
                                    // values.
                                    val widgetKpiBannerData = getWidgetKpiBannerData(jsonObjected)
                                    // The calendar state is replaced whole with the day data and
                                    // the banner.
                                    widget.calendarState.value = ZIotCalendarValueState.Success(
                                        daysInMonth,
                                        kpiBannerData = widgetKpiBannerData
                                    )
                                    // The period is written after the state, before the list
                                    // search.
                                    widget.periodData.value = periodObject
                                    // Finds the calendar's entry by id; the first match wins.
                                    var positionOfList = -1
                                    var localList = data.toMutableList()
                                    for ((index, value) in localList.withIndex()) {
                                        if (value.id == aWidget.id) {
                                            positionOfList = index
                                            break
                                        }
                                    }
                                    // Re-wrap only for a found ZIotCalendarData entry.
                                    if (positionOfList != -1) {
                                        if (localList.get(positionOfList) is ZIotCalendarData) {
                                            var zIotCardData =
                                                localList.get(positionOfList) as ZIotCalendarData
                                            zIotCardData.data.value =
                                                ZIotCalendarMetaData.Success(widget)
                                        }
                                        localList.set(positionOfList, localList.get(positionOfList));
                                    }

                                } else {
                                    // If there is no data object, the entry's metadata goes to
                                    // Idle rather than Error.
                                    var positionOfList = -1
                                    var localList = data.toMutableList()
                                    for ((index, value) in localList.withIndex()) {
                                        if (value.id == aWidget.id) {
                                            positionOfList = index
                                            break
                                        }
                                    }
                                    if (positionOfList != -1) {
                                        if (localList.get(positionOfList) is ZIotCalendarData) {
                                            var zIotCardData =
                                                localList.get(positionOfList) as ZIotCalendarData
                                            zIotCardData.data.value =
                                                ZIotCalendarMetaData.Idle
                                        }
                                        localList.set(positionOfList, localList.get(positionOfList));
                                    }
                                }
                            }else{
                                // Rejected calendar: the state and period are untouched, and the
                                // metadata becomes Error.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotCalendarData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotCalendarData
                                        // Fixed not-supported message.
                                        zIotCardData.data.value =ZIotCalendarMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                // Early return with the untouched list.
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                        is EmptyCalendarWidget -> {
                            // An empty calendar is re-wrapped in Success without the flags being
                            // checked.
                            var positionOfList = -1
                            var localList = data.toMutableList()
                            for ((index, value) in localList.withIndex()) {
                                if (value.id == aWidget.id) {
                                    positionOfList = index
                                    break
                                }
                            }
                            if (positionOfList != -1) {
                                if (localList.get(positionOfList) is ZIotCalendarData) {
                                    var zIotCardData =
                                        localList.get(positionOfList) as ZIotCalendarData
                                    // The same empty widget goes back into a new Success.
                                    zIotCardData.data.value =
                                        ZIotCalendarMetaData.Success(widget)
                                }
                                localList.set(positionOfList, localList.get(positionOfList));
                            }
                        }
                    }
                }

                is ZIotCalendarMetaData.Idle -> {

                }
                is ZIotCalendarMetaData.Loading -> {

                }

                is ZIotCalendarMetaData.Error -> {

                }
            }
        }
        is ZIotTimeLineData -> {
            // Timelines store the parsed response whole; multiple and single timelines run the
            // same steps.
            when (val metaZIotTimeLineData = aWidget.data.value) {
                is ZIotTimeLineMetaData.Success -> {
                    when (val widget = metaZIotTimeLineData.data) {
                        is MultiPleTimeLineWidget -> {
                            // Same four-flag gate.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {

                                // Checked for presence only.
                                val aData = jsonObjected.optJSONObject("data")
                                if (aData != null) {
                                    // getTimeLineResponseData receives the whole response, not
                                    // aData.
                                    val response = getTimeLineResponseData(jsonObjected)

                                    // There is no success flag on timeline results, so a parsed
                                    // response always becomes Success.
                                    widget.timeLineData.value = TimeLineValueState.Success(response)
                                    // The period is recorded in periodData.
                                    widget.periodData.value = periodObject
                                    // Finds the timeline's entry by id; the first match wins.
                                    var positionOfList = -1
                                    var localList = data.toMutableList()
                                    for ((index, value) in localList.withIndex()) {
                                        if (value.id == aWidget.id) {
                                            positionOfList = index
                                            break
                                        }
                                    }
                                    // Re-wrap only for a found ZIotTimeLineData entry.
                                    if (positionOfList != -1) {
                                        if (localList.get(positionOfList) is ZIotTimeLineData) {
                                            var zIotCardData =
                                                localList.get(positionOfList) as ZIotTimeLineData
                                            zIotCardData.data.value =
                                                ZIotTimeLineMetaData.Success(widget)
                                        }
                                        localList.set(positionOfList, localList.get(positionOfList));
                                    }

                                } else {
                                    // Without a data object the entry's metadata goes back to
                                    // Idle.
                                    var positionOfList = -1
                                    var localList = data.toMutableList()
                                    for ((index, value) in localList.withIndex()) {
                                        if (value.id == aWidget.id) {
                                            positionOfList = index
                                            break
                                        }
                                    }
                                    if (positionOfList != -1) {
                                        if (localList.get(positionOfList) is ZIotTimeLineData) {
                                            var zIotCardData =
                                                localList.get(positionOfList) as ZIotTimeLineData
                                            zIotCardData.data.value =
                                               ZIotTimeLineMetaData.Idle
                                        }
                                        localList.set(positionOfList, localList.get(positionOfList));
                                    }
                                }
                            }else{
                                // Rejected timeline: its data and period are untouched, and the
                                // metadata becomes Error.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotTimeLineData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotTimeLineData
                                        // Fixed not-supported message.
                                        zIotCardData.data.value =ZIotTimeLineMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                        is SingleTimeLineWidget -> {
                            // Single timelines run the same steps as multiple timelines.
                            if(fieldsFilterError==false&&periodError==false&&restricted==false&&partial==false) {
                                // Again only a presence check; the helper reads from jsonObjected.
                                val aData = jsonObjected.optJSONObject("data")
                                if (aData != null) {
                                    // The whole response is handed to the helper.
                                    val response = getTimeLineResponseData(jsonObjected)
                                    widget.timeLineData.value = TimeLineValueState.Success(response)
                                    widget.periodData.value = periodObject
                                    var positionOfList = -1
                                    var localList = data.toMutableList()
                                    for ((index, value) in localList.withIndex()) {
                                        if (value.id == aWidget.id) {
                                            positionOfList = index
                                            break
                                        }
                                    }
                                    if (positionOfList != -1) {
                                        if (localList.get(positionOfList) is ZIotTimeLineData) {
                                            var zIotCardData =
                                                localList.get(positionOfList) as ZIotTimeLineData
                                            zIotCardData.data.value =
                                                ZIotTimeLineMetaData.Success(widget)
                                        }
                                        localList.set(positionOfList, localList.get(positionOfList));
                                    }

                                } else {
                                    // A missing data object sends the entry to Idle.
                                    var positionOfList = -1
                                    var localList = data.toMutableList()
                                    for ((index, value) in localList.withIndex()) {
                                        if (value.id == aWidget.id) {
                                            positionOfList = index
                                            break
                                        }
                                    }
                                    if (positionOfList != -1) {
                                        if (localList.get(positionOfList) is ZIotTimeLineData) {
                                            var zIotCardData =
                                                localList.get(positionOfList) as ZIotTimeLineData
                                            zIotCardData.data.value =
                                                ZIotTimeLineMetaData.Idle
                                        }
                                        localList.set(positionOfList, localList.get(positionOfList));
                                    }
                                }
                            }else{
                                // Rejected single timeline: only the metadata changes.
                                var positionOfList = -1
                                var localList = data.toMutableList()
                                for ((index, value) in localList.withIndex()) {
                                    if (value.id == aWidget.id) {
                                        positionOfList = index
                                        break
                                    }
                                }
                                if (positionOfList != -1) {
                                    if (localList.get(positionOfList) is ZIotTimeLineData) {
                                        var zIotCardData =
                                            localList.get(positionOfList) as ZIotTimeLineData
                                        // Fixed not-supported message.
                                        zIotCardData.data.value =ZIotTimeLineMetaData.Error( "Not Supported for selected filter")
                                    }
                                    localList.set(positionOfList, localList.get(positionOfList));
                                }
                                return DashBoardWidgetState.Success(data)
                            }
                        }
                        is EmptyTimeLineWidget -> {

                        }
                    }
                }

                is ZIotTimeLineMetaData.Idle -> {

                }
                is ZIotTimeLineMetaData.Loading -> {

                }

                is ZIotTimeLineMetaData.Error -> {

                }
            }
        }
        is ZIotAlarmOverViewData -> {

        }
        is ZIotCustomButtonData -> {

        }
        is ZIotSigmaWidgetData -> {

        }
    }
    // Reached by every branch that did not return early, including all families with empty cases.
    // The result is the caller's data list.
    return DashBoardWidgetState.Success(data)
}

/**
 * Puts one widget into its placeholder state without reading any response. Charts get Idle entry
 * lists built from their measures. Value cards get an Idle map from their measures, and comparison
 * cards get an Idle with empty fields. Custom shapes and dials get the not-supported Error, while
 * calendars and timelines go to Idle. After each write, the list entry is re-wrapped in Success.
 */
fun noDataPeriodReturn(
    aWidget: ZIotWidget,
    updateWidgets: MutableList<ZIotWidget>,
    data: List<ZIotWidget>,
    periodObject: PeriodObject
): DashBoardContract.DashBoardWidgetState.Success {

    // Unlike successPeriodData, nearly every case here returns directly; only three families
    // append data to updateWidgets first.
    when (aWidget) {
        is ImageLayoutWidget -> {
            // ImageLayoutWidget and AccessDeniedWidget return data itself, whereas the next three
            // families return updateWidgets.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is EmptyWidget -> {
            // updateWidgets is appended to, not replaced, so entries already in it stay ahead of
            // data's. Example: 3 entries already there plus data of 10 returns 13.
            updateWidgets.addAll(data)
            return DashBoardContract.DashBoardWidgetState.Success(updateWidgets)
        }

        is MissingConfigurationWidget -> {
            // Same appending rule as for EmptyWidget.
            updateWidgets.addAll(data)
            return DashBoardContract.DashBoardWidgetState.Success(updateWidgets)
        }

        is MissingInstanceWidget -> {
            // Same appending rule again.
            updateWidgets.addAll(data)
            return DashBoardContract.DashBoardWidgetState.Success(updateWidgets)
        }

        is AccessDeniedWidget -> {
            // Access-denied widgets have no state to reset.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotChartData -> {
            // Metadata that is not Success holds no chart to reset, so those three states return
            // data untouched.
            when (val chartMetadata = aWidget.data.value) {
                is ZIotChartMetaData.Error -> {
                    // An Error entry is left in Error.
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                // Idle and Loading are matched by equality rather than is, since they are object
                // values.
                ZIotChartMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotChartMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotChartMetaData.Success -> {
                    // chartWidget is the chart object itself, not a copy. Writing to its
                    // chartState is what the dashboard observes, because data still holds this
                    // same object.
                    val chartWidget = chartMetadata.data
                    // An empty chart returns data; every concrete chart gets an Idle state.
                    when (chartWidget) {
                        is EmptyChartWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotAreaChartWidget -> {
                            // getSeriesWidgetEntryIdleListValueList builds its lists from
                            // chartMeasureData alone, with no response read. The cast throws
                            // ClassCastException if the measures are not an ArrayList.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(chartWidget.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            // Replaces whatever series the chart held with the Idle lists.
                            chartWidget.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            // widgetsCopy holds the same widget objects as data, so a metadata
                            // write on its element also lands on data's element.
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            // forEachIndexed visits every element, and the index == -1 test keeps
                            // the first match. Example: ids [x, y, y] with aWidget.id y leave
                            // index 1.
                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // as? yields null for an entry that is not a chart, and the ?. chain
                            // then skips the write instead of throwing.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(chartWidget)
                                // Stores the element back at its own index in the copy; data keeps
                                // the same entries.
                                widgetsCopy[index] = updateWidget
                            }

                            // The result is the original data list. The reset reaches the caller
                            // through the shared widget objects, not through widgetsCopy.
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotColumnChartWidget -> {
                            // Column charts reset through the same list helper as the area chart.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(chartWidget.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            // The Idle list state replaces the previous series.
                            chartWidget.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            // Shallow copy; the element objects are shared with data.
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // No write when the id is absent.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotHorizontalChartWidget -> {
                            // Horizontal bars reset the same way; their auxiliariesData is not
                            // touched.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(chartWidget.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            chartWidget.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            // Shallow copy of data for the id search.
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap guarded by the -1 check and the as? cast.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotLineChartWidget -> {
                            // Line charts reset through the list helper.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(chartWidget.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            chartWidget.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            val widgetsCopy = data.toMutableList()
                            var index = -1

                            // Keeps the first index whose id matches.
                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Skipped when the line chart is not in data.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotStackedChartWidget -> {
                            // Stacked bars reset the same way as the other bar charts.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(chartWidget.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            chartWidget.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            // First-match search, visiting the whole list.
                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotDonutChartWidget -> {
                            // Donut and pie reset through the same list helper as the bar and line
                            // charts.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(chartWidget.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            chartWidget.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            // First-match id search over the copy.
                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotPieChartWidget -> {
                            // The pie resets its chartState through the list helper.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(chartWidget.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            chartWidget.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            val widgetsCopy = data.toMutableList()
                            var index = -1

                            // First matching index kept.
                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSankeyChartWidget -> {
                            // Sankey charts use the drararex Entry type and
                            // getSeriesWidgetEntryIdleListValue, not the chartutils Entry list
                            // helper. Their state is ZIotChartValueState rather than the ForList
                            // variant, so swapping the helper or state type here would not
                            // compile.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<com.drararex.core.data.Entry>> =
                                getSeriesWidgetEntryIdleListValue(chartWidget.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            // The Sankey chart gets a non-list Idle, matching its
                            // ZIotChartValueState holder.
                            chartWidget.chartState.value =
                                ZIotChartValueState.Idle(seriesWidgetEntryIdleListValueList)

                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            // First-match search over the copy.
                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotHeatMapChartWidget -> {
                            // Heat maps share the Sankey path: drararex Entry type and
                            // ZIotChartValueState.Idle.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<com.drararex.core.data.Entry>> =
                                getSeriesWidgetEntryIdleListValue(chartWidget.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            // The heat map uses the same non-list Idle as the Sankey chart.
                            chartWidget.chartState.value =
                                ZIotChartValueState.Idle(seriesWidgetEntryIdleListValueList)

                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            // First matching index kept.
                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSingleAxisChartWidget -> {
                            // Single-axis charts reset through the list helper.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(chartWidget.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            // Idle list state with the placeholder entries.
                            chartWidget.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            // First matching index kept.
                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }
                            // Every chart case returns data.
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }


                }
            }
        }

        is ZIotCardData -> {
            // Only Success metadata holds a card to reset; the other states return data.
            when (val chartMetadata = aWidget.data.value) {
                is ZIotCardMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotCardMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotCardMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCardMetaData.Success -> {
                    // Each concrete card type gets an Idle value, except business and empty cards.
                    val chartWidget = chartMetadata.data
                    when (chartWidget) {
                        is EmptyCardWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotAssortCardWidget -> {
                            // getCardWidgetIdleResponseData builds the placeholder map from the
                            // measure definitions and the live flag, without any response.
                            val cardMap: HashMap<String, String> =
                                getCardWidgetIdleResponseData(
                                    chartWidget.measureData,
                                    chartWidget.isLive
                                )
                            // The Idle state replaces any values from the previous period.
                            chartWidget.cardValue.value = ZIotCardValueState.Idle(cardMap)
                            // Card resets still record the period, so the card's period follows
                            // the filter even without data.
                            chartWidget.period.value = periodObject
                            // Shallow copy of data for the id search.
                            val widgetsCopy = data.toMutableList()
                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only for a found ZIotCardData entry.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotCardData)?.data?.value =
                                    ZIotCardMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotBusinessCard -> {
                            // Business cards have no value state to reset.
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotComparisonCardWidget -> {
                            // Comparison cards have no idle helper, so their Idle gets a
                            // ComparisonData built from four empty strings, and nothing from the
                            // previous period remains.
                            val numberCardList = ComparisonData("", "", "", "")
                            chartWidget.cardValue.value =
                                ZIotComparisonCardValueState.Idle(numberCardList)
                            // The period is recorded with the reset.
                            chartWidget.period.value = periodObject
                            val widgetsCopy = data.toMutableList()
                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotCardData)?.data?.value =
                                    ZIotCardMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotIconCardWidget -> {
                            // Icon cards reset through the same idle map helper.
                            val cardMap: HashMap<String, String> =
                                getCardWidgetIdleResponseData(
                                    chartWidget.measureData,
                                    chartWidget.isLive
                                )
                            chartWidget.cardValue.value = ZIotCardValueState.Idle(cardMap)
                            // The period is recorded even though no values exist.
                            chartWidget.period.value = periodObject
                            val widgetsCopy = data.toMutableList()
                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotCardData)?.data?.value =
                                    ZIotCardMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotMultiDataPointCardWidget -> {
                            // Multi data point cards reset the same way.
                            val cardMap: HashMap<String, String> =
                                getCardWidgetIdleResponseData(
                                    chartWidget.measureData,
                                    chartWidget.isLive
                                )
                            chartWidget.cardValue.value = ZIotCardValueState.Idle(cardMap)
                            // The period is recorded.
                            chartWidget.period.value = periodObject
                            val widgetsCopy = data.toMutableList()
                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotCardData)?.data?.value =
                                    ZIotCardMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSimpleCardWidget -> {
                            // Simple cards reset the same way.
                            val cardMap: HashMap<String, String> =
                                getCardWidgetIdleResponseData(
                                    chartWidget.measureData,
                                    chartWidget.isLive
                                )
                            chartWidget.cardValue.value = ZIotCardValueState.Idle(cardMap)
                            // The period is recorded.
                            chartWidget.period.value = periodObject
                            val widgetsCopy = data.toMutableList()
                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotCardData)?.data?.value =
                                    ZIotCardMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSingleDataPointCardWidget -> {
                            // Single data point cards reset the same way.
                            val cardMap: HashMap<String, String> =
                                getCardWidgetIdleResponseData(
                                    chartWidget.measureData,
                                    chartWidget.isLive
                                )
                            chartWidget.cardValue.value = ZIotCardValueState.Idle(cardMap)
                            // The period is recorded.
                            chartWidget.period.value = periodObject
                            val widgetsCopy = data.toMutableList()
                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotCardData)?.data?.value =
                                    ZIotCardMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }


                }
            }
        }

        is ZIotCustomShapeData -> {
            // Only Success metadata carries a shape to mark.
            when (val chartMetadata = aWidget.data.value) {
                is ZIotCustomShapeMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotCustomShapeMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotCustomShapeMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCustomShapeMetaData.Success -> {
                    val chartWidget = chartMetadata.data
                    when (chartWidget) {
                        is EmptyCustomShapeWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotShapeBattery -> {
                            // Without data, shapes get an Error holding the not-supported message
                            // rather than Idle, while the metadata around them stays Success.
                            chartWidget.customShapeData.value = ZIotCustomShapeValueState.Error(
                                "Not Supported for selected filter"
                            )
                            // Shallow copy for the id search.
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotCustomShapeData)?.data?.value =
                                    ZIotCustomShapeMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotShapeCircle -> {
                            // Circles are marked the same way as batteries.
                            chartWidget.customShapeData.value = ZIotCustomShapeValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotCustomShapeData)?.data?.value =
                                    ZIotCustomShapeMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotShapeTank -> {
                            // Tanks are marked the same way.
                            chartWidget.customShapeData.value = ZIotCustomShapeValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotCustomShapeData)?.data?.value =
                                    ZIotCustomShapeMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }


                }
            }
        }

        is ZIotDialsData -> {
            // Only Success metadata carries a dial to mark.
            when (val chartMetadata = aWidget.data.value) {
                is ZIotDialMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotDialMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotDialMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotDialMetaData.Success -> {
                    val chartWidget = chartMetadata.data
                    when (chartWidget) {
                        is EmptyDialWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotCircularDial -> {
                            // Dials also get the not-supported Error instead of Idle.
                            chartWidget.dialData.value = ZIotDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            // The circular dial is the dial kind whose reset also records the
                            // period.
                            chartWidget.periodData.value = periodObject
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotFullDial -> {
                            // Full dials get the same Error.
                            chartWidget.dialData.value = ZIotDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotMultiCircularDial -> {
                            // The multi-circle dial uses the Error of its own state type.
                            chartWidget.dialData.value = ZIotMultiDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotProgressDial -> {
                            // Progress dials get the same Error.
                            chartWidget.dialData.value = ZIotDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotThresholdDial -> {
                            // Threshold dials get the same Error.
                            chartWidget.dialData.value = ZIotDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSemiDial -> {
                            // Semi dials get the same Error.
                            chartWidget.dialData.value = ZIotDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSolidDial -> {
                            // Solid dials get the same Error.
                            chartWidget.dialData.value = ZIotDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }


                }
            }
        }

        is ZIotImageCardData -> {
            // Only Success metadata carries an image card to mark.
            when (val chartMetadata = aWidget.data.value) {
                is ZIotImageCardMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotImageCardMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotImageCardMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotImageCardMetaData.Success -> {
                    val chartWidget = chartMetadata.data
                    when (chartWidget) {
                        is EmptyImageCardWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotImageComparisonCardWidget -> {
                            // Image comparison cards get the not-supported Error in their
                            // comparison state.
                            chartWidget.cardValue.value =
                                ZIotComparisonCardValueState.Error(
                                    "Not Supported for selected filter"
                                )
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotImageCardData)?.data?.value =
                                    ZIotImageCardMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotImageWithMetricCardWidget -> {
                            // Image-with-metric cards use the image card state's Error.
                            chartWidget.cardValue.value =
                                ZIotImageCardValueState.Error(
                                    "Not Supported for selected filter"
                                )
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotImageCardData)?.data?.value =
                                    ZIotImageCardMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotImageWithStringMetricCardWidget -> {
                            // The string-metric card's cardValue holds the text-card state type,
                            // hence ZIotTextCardValueState here.
                            chartWidget.cardValue.value =
                                ZIotTextCardValueState.Error(
                                    "Not Supported for selected filter"
                                )
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotImageCardData)?.data?.value =
                                    ZIotImageCardMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSimpleImageCardWidget -> {
                            // A simple image card returns data here, while successPeriodData
                            // returns updateWidgets for the same card.
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }


                }
            }

        }
        is ZIotTableData -> {
            // Tables, time, text, command and map widgets have nothing to reset and return data.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotTimeData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotTextCardData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotCommandData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotMapDataCardData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotCalendarData -> {
            // Only Success metadata carries a calendar to reset.
            when (val chartMetadata = aWidget.data.value) {
                is ZIotCalendarMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotCalendarMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotCalendarMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCalendarMetaData.Success -> {
                    val chartWidget = chartMetadata.data
                    when (chartWidget) {
                        is EmptyCalendarWidget -> {
                            // An empty calendar is only re-wrapped, with no state written.
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                // The as? cast skips entries that are not calendars.
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotCalendarData)?.data?.value =
                                    ZIotCalendarMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotCalendarWidgets -> {
                            // calendarState returns to Idle, dropping the previous month's data.
                            chartWidget.calendarState.value = ZIotCalendarValueState.Idle
                            // The period is recorded with the reset.
                            chartWidget.periodData.value = periodObject
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotCalendarData)?.data?.value =
                                    ZIotCalendarMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }


                }
            }
        }

        is ZIotTimeLineData -> {
            // Only Success metadata carries a timeline to reset.
            when (val chartMetadata = aWidget.data.value) {
                is ZIotTimeLineMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotTimeLineMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotTimeLineMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTimeLineMetaData.Success -> {
                    val chartWidget = chartMetadata.data
                    when (chartWidget) {
                        is EmptyTimeLineWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is MultiPleTimeLineWidget -> {
                            // The timeline goes to Idle and the period is recorded.
                            chartWidget.timeLineData.value = TimeLineValueState.Idle
                            chartWidget.periodData.value = periodObject
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotTimeLineData)?.data?.value =
                                    ZIotTimeLineMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is SingleTimeLineWidget -> {
                            // Single timelines reset the same way.
                            chartWidget.timeLineData.value = TimeLineValueState.Idle
                            chartWidget.periodData.value = periodObject
                            val widgetsCopy = data.toMutableList()

                            var index = -1

                            widgetsCopy.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // Re-wrap only on a match.
                            if (index != -1) {
                                val updateWidget = widgetsCopy[index]
                                (updateWidget as? ZIotTimeLineData)?.data?.value =
                                    ZIotTimeLineMetaData.Success(chartWidget)
                                widgetsCopy[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }

                }
            }
        }

        is ZIotAlarmOverViewData -> {
            // Alarm overview, custom button and sigma widgets return data unchanged.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotCustomButtonData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotSigmaWidgetData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }
    }
    // Fallback return for any path that leaves the when without returning.
    return DashBoardContract.DashBoardWidgetState.Success(data)
}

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
    // Failure path. Chart widgets take the message from widgetResponse.exception, while every
    // other family uses errorException. Families without data state, and metadata that is not
    // Success, return data unchanged.
    when(aWidget){
        is ImageLayoutWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)
        is EmptyWidget -> {
            // Same appending rule as in noDataPeriodReturn: anything already in updateWidgets
            // stays in front.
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
            // Error, Idle and Loading metadata return data without any write.
            when(val widget  = aWidget.data.value){
                is ZIotChartMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotChartMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotChartMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotChartMetaData.Success -> {
                    // Sankey and heat map charts get no failure state here and return data; the
                    // list charts below get an Error state.
                    when(val dataWidget = widget.data){
                        is EmptyChartWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)
                        is ZIotAreaChartWidget -> {
                            // newWidget is only another name for dataWidget; no copy is made, so
                            // the state write below changes the widget that data already holds.
                            val newWidget = dataWidget
                            // The chart's series are replaced by an Error state carrying the
                            // failure's exception.
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            // Shallow copy used only for the id search and the write-back.
                            val widgetsupdateData = data.toMutableList()
                            // indexOfFirst returns the first position whose id matches, or -1 when
                            // none does.
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                // The is check smart-casts itemChange, so no explicit cast is
                                // needed before writing its metadata.
                                if (itemChange is ZIotChartData) {
                                    itemChange.data.value = ZIotChartMetaData.Success(newWidget)
                                }
                                // Writes the element back at its own index; data's entries are
                                // unchanged.
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }

                            // The failure reaches observers through the shared widget, while the
                            // returned list is data.
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotColumnChartWidget -> {
                            val newWidget = dataWidget
                            // Column charts take the same Error from widgetResponse.exception.
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Donut charts take the same list-state Error.
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Pie charts take the same list-state Error.
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Horizontal bars take the same list-state Error.
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Line charts take the same list-state Error.
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Single-axis charts take the same list-state Error.
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Stacked bars take the same list-state Error.
                            newWidget.chartState.value = ZIotChartValueStateForList.Error(widgetResponse.exception)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
            // Only Success metadata carries a card to mark.
            when(val widget = aWidget.data.value){
                is ZIotCardMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotCardMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotCardMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotCardMetaData.Success -> {
                    when(val dataWidget = widget.data){
                        is EmptyCardWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)

                        is ZIotAssortCardWidget -> {
                            val newWidget = dataWidget
                            // Card failures use the errorException string.
                            newWidget.cardValue.value = ZIotCardValueState.Error(errorException)
                            // The period is recorded along with the failure.
                            newWidget.period.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Comparison cards use their own state type's Error.
                            newWidget.cardValue.value = ZIotComparisonCardValueState.Error(errorException)
                            // The period is recorded.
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
                            // Icon cards get the same Error and period.
                            newWidget.cardValue.value = ZIotCardValueState.Error(errorException)
                            newWidget.period.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Multi data point cards get the same Error and period.
                            newWidget.cardValue.value = ZIotCardValueState.Error(errorException)
                            newWidget.period.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Simple cards get the same Error and period.
                            newWidget.cardValue.value = ZIotCardValueState.Error(errorException)
                            newWidget.period.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Single data point cards get the same Error and period.
                            newWidget.cardValue.value = ZIotCardValueState.Error(errorException)
                            newWidget.period.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                    }
                }
            }
        }

        is ZIotCalendarData -> {
            // Read once into a local, so both whens see the same metadata value.
            val widgetMetaData = aWidget.data.value
            when (widgetMetaData){
                is ZIotCalendarMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotCalendarMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotCalendarMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotCalendarMetaData.Success -> {
                    when(val widget = widgetMetaData.data){
                        is ZIotCalendarWidgets ->{
                            val newWidget = widget
                            // calendarState holds the failure message, while the metadata stays
                            // Success around the calendar.
                            newWidget.calendarState.value = ZIotCalendarValueState.Error(errorException)
                            // The period is recorded.
                            newWidget.periodData.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // An empty calendar is re-wrapped with no state written.
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotCalendarData) {
                                    // The same empty widget goes into a new Success.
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
            // Only Success metadata carries a shape to mark.
            when(val widgetMetaData = aWidget.data.value){
                is ZIotCustomShapeMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotCustomShapeMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotCustomShapeMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotCustomShapeMetaData.Success -> {
                    when(val widget = widgetMetaData.data){
                        is EmptyCustomShapeWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)
                        is ZIotShapeBattery -> {
                            val newWidget = widget
                            // Shape failures put errorException into customShapeData.
                            newWidget.customShapeData.value = ZIotCustomShapeValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Circles get the same Error.
                            newWidget.customShapeData.value = ZIotCustomShapeValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Tanks get the same Error.
                            newWidget.customShapeData.value = ZIotCustomShapeValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
            // Only Success metadata carries a dial to mark.
            when(val widgetMetaData = aWidget.data.value){
                is ZIotDialMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotDialMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotDialMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotDialMetaData.Success -> {
                    when(val widget = widgetMetaData.data){
                        is EmptyDialWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)
                        is ZIotCircularDial -> {
                            val newWidget = widget
                            // Dial failures put errorException into dialData.
                            newWidget.dialData.value = ZIotDialValueState.Error(errorException)
                            // The circular dial is the dial kind that also records the period on
                            // failure.
                            newWidget.periodData.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Full dials get the same Error.
                            newWidget.dialData.value = ZIotDialValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // The multi-circle dial uses its own state type's Error.
                            newWidget.dialData.value = ZIotMultiDialValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Progress dials get the same Error.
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
                            // Threshold dials get the same Error.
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
                            // Semi dials get the same Error.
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
                            // Solid dials get the same Error.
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
            // Only Success metadata carries an image card to mark.
            when(val widgetMetaData = aWidget.data.value){
                is ZIotImageCardMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotImageCardMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotImageCardMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotImageCardMetaData.Success -> {
                    when(val widget = widgetMetaData.data){
                        is EmptyImageCardWidget -> return DashBoardContract.DashBoardWidgetState.Success(data)
                        is ZIotImageComparisonCardWidget -> {
                            val newWidget = widget
                            // Image comparison cards use the comparison state's Error.
                            newWidget.cardValue.value = ZIotComparisonCardValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // Image-with-metric cards use the image card state's Error.
                            newWidget.cardValue.value = ZIotImageCardValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
                            // String-metric cards hold the text-card state type, so they take its
                            // Error.
                            newWidget.cardValue.value = ZIotTextCardValueState.Error(errorException)
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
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
            // Only Success metadata carries a timeline to handle.
            when(val widgetMetaData = aWidget.data.value){
                is ZIotTimeLineMetaData.Error -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotTimeLineMetaData.Idle -> return DashBoardContract.DashBoardWidgetState.Success(data)
                ZIotTimeLineMetaData.Loading -> return DashBoardContract.DashBoardWidgetState.Success(data)
                is ZIotTimeLineMetaData.Success -> {
                    when(val widget = widgetMetaData.data){
                        is EmptyTimeLineWidget ->  return DashBoardContract.DashBoardWidgetState.Success(data)
                        is MultiPleTimeLineWidget -> {
                            val newWidget = widget
                            // Timeline failures differ from the other families: the widget's
                            // timeLineData goes back to Idle, while the list entry's metadata
                            // becomes an Error carrying errorException.
                            newWidget.timeLineData.value = TimeLineValueState.Idle
                            // The period is recorded.
                            newWidget.periodData.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            // First match by id, or -1.
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotTimeLineData) {
                                    // After this write the entry's metadata is Error, so later
                                    // calls of all three functions for this widget stop at the
                                    // metadata check and return data.
                                    itemChange.data.value = ZIotTimeLineMetaData.Error(errorException)
                                }
                                widgetsupdateData[selectedItemPosition] = itemChange
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is SingleTimeLineWidget -> {
                            val newWidget = widget
                            // Single timelines are handled the same way: Idle on the widget, Error
                            // on the entry.
                            newWidget.timeLineData.value = TimeLineValueState.Idle
                            newWidget.periodData.value = periodObject
                            val widgetsupdateData = data.toMutableList()
                            val selectedItemPosition = widgetsupdateData.indexOfFirst { it.id == aWidget.id }
                            if (selectedItemPosition != -1) {
                                val itemChange = widgetsupdateData[selectedItemPosition]
                                if (itemChange is ZIotTimeLineData) {
                                    // The entry's metadata becomes Error with the failure text.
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
    // Fallback return for any path that leaves the when without returning.
    return DashBoardContract.DashBoardWidgetState.Success(data)
}
