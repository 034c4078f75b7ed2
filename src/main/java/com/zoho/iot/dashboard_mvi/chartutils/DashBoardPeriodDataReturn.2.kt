package com.zoho.iot.dashboard_mvi.chartutils

import com.zoho.charts.model.data.Entry
import com.zoho.iot.dashboard_mvi.AccessDeniedWidget
import com.zoho.iot.dashboard_mvi.ComparisonData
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
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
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
import com.zoho.iot.dashboard_mvi.ZIotTimeLineMetaData
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.chartlist.getSeriesWidgetEntryIdleListValueList
import com.zoho.iot.dashboard_mvi.getCardWidgetIdleResponseData
import com.zoho.iot.dashboard_mvi.getSeriesWidgetEntryIdleListValue
import java.util.ArrayList
import java.util.HashMap

/**
 * Resets one widget to its idle or "not supported" state when the selected period returns no data,
 * and returns the dashboard state to publish. Only aWidget's nested state objects are changed. The
 * list passed in as data is returned as is for every widget type except EmptyWidget,
 * MissingConfigurationWidget and MissingInstanceWidget. For those three, updateWidgets is filled
 * and returned instead. periodObject is stored only on card, calendar, timeline and circular-dial
 * widgets.
 */
fun noDataPeriodReturn(
    aWidget: ZIotWidget,
    updateWidgets: MutableList<ZIotWidget>,
    data: List<ZIotWidget>,
    periodObject: PeriodObject
): DashBoardContract.DashBoardWidgetState.Success {

    // Each outer branch matches the container type. Where a container holds a metadata value, only
    // its Success state carries an inner widget whose state can be reset. Error, Idle and Loading
    // leave everything untouched and return data.
    when (aWidget) {
        is ImageLayoutWidget -> {
            // Image layouts carry no period-dependent values, so the list is returned unchanged.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is EmptyWidget -> {
            // This appends to the caller's list instead of replacing it. Anything already in
            // updateWidgets stays in front of data in the result, and calling this twice with the
            // same list duplicates every widget.
            updateWidgets.addAll(data)
            // The returned list is the caller's own updateWidgets object, not a copy, so later
            // changes to it show up in this state.
            return DashBoardContract.DashBoardWidgetState.Success(updateWidgets)
        }

        is MissingConfigurationWidget -> {
            // Same append-and-return behaviour as EmptyWidget: the caller's list grows by
            // data.size entries.
            updateWidgets.addAll(data)
            return DashBoardContract.DashBoardWidgetState.Success(updateWidgets)
        }

        is MissingInstanceWidget -> {
            // Same append-and-return behaviour as EmptyWidget.
            updateWidgets.addAll(data)
            return DashBoardContract.DashBoardWidgetState.Success(updateWidgets)
        }

        is AccessDeniedWidget -> {
            // Access-denied widgets show no values, so there is nothing to reset for a new period.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotChartData -> {
            // The metadata is read once into chartMetadata, so every branch below works on the
            // same snapshot even if data.value is replaced later.
            when (val chartMetadata = aWidget.data.value) {
                is ZIotChartMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotChartMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                ZIotChartMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotChartMetaData.Success -> {
                    // aWidgetTemp is the chart object itself, not a copy. Writing to its
                    // chartState is what the dashboard observes, because data still holds this
                    // same object.
                    val aWidgetTemp = chartMetadata.data
                    when (aWidgetTemp) {
                        is EmptyChartWidget -> {
                            // An empty chart has no measures to reset.
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotAreaChartWidget -> {
                            // The unchecked cast needs chartMeasureData to be an ArrayList at
                            // runtime. Any other List implementation throws ClassCastException
                            // here.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(aWidgetTemp.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            // Idle carries one entry list per series, built from the measure
                            // definitions, so the chart keeps its series layout with no plotted
                            // values.
                            aWidgetTemp.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            // toMutableList makes a new list holding the same widget references.
                            // Setting a value through an element below therefore changes the
                            // widget that data also holds.
                            val mainData1 = data.toMutableList()

                            // -1 marks "not found". The search below keeps the first widget whose
                            // id matches, and later duplicates are ignored.
                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            // If no widget in data shares aWidget's id, only the chart's own state
                            // change above remains.
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(aWidgetTemp)
                                // This puts the same reference back at the same index, so the list
                                // contents stay the same.
                                mainData1[index] = updateWidget
                            }

                            // The result is the original data list. The reset reaches the caller
                            // through the shared widget objects, not through mainData1.
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotColumnChartWidget -> {
                            // Same reset as the area chart. The cast to ArrayList has the same
                            // runtime requirement.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(aWidgetTemp.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            aWidgetTemp.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotHorizontalChartWidget -> {
                            // Same per-series idle reset as the other list-based charts.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(aWidgetTemp.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            aWidgetTemp.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotLineChartWidget -> {
                            // Same per-series idle reset as the other list-based charts.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(aWidgetTemp.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            aWidgetTemp.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            val mainData1 = data.toMutableList()
                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotStackedChartWidget -> {
                            // Same per-series idle reset. Stacking is worked out from these
                            // per-series lists, so each series keeps its own entry list.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(aWidgetTemp.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            aWidgetTemp.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotDonutChartWidget -> {
                            // Donut charts use the list-based idle state like the series charts,
                            // one entry list per measure.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(aWidgetTemp.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            aWidgetTemp.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotPieChartWidget -> {
                            // Same list-based idle reset as the donut chart.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(aWidgetTemp.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            aWidgetTemp.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            val mainData1 = data.toMutableList()
                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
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
                                getSeriesWidgetEntryIdleListValue(aWidgetTemp.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            aWidgetTemp.chartState.value =
                                ZIotChartValueState.Idle(seriesWidgetEntryIdleListValueList)

                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotHeatMapChartWidget -> {
                            // Heat maps share the Sankey path: drararex Entry type and
                            // ZIotChartValueState.Idle.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<com.drararex.core.data.Entry>> =
                                getSeriesWidgetEntryIdleListValue(aWidgetTemp.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            aWidgetTemp.chartState.value =
                                ZIotChartValueState.Idle(seriesWidgetEntryIdleListValueList)

                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSingleAxisChartWidget -> {
                            // Single-axis charts go back to the list-based helper and state, like
                            // the area chart.
                            val seriesWidgetEntryIdleListValueList: ArrayList<ArrayList<Entry>> =
                                getSeriesWidgetEntryIdleListValueList(aWidgetTemp.chartMeasureData as ArrayList<ZIotChartAxisData>)
                            aWidgetTemp.chartState.value =
                                ZIotChartValueStateForList.Idle(seriesWidgetEntryIdleListValueList)

                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotChartData)?.data?.value =
                                    ZIotChartMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }


                }
            }
        }

        is ZIotCardData -> {
            // Card widgets also store periodObject, so the card shows the selected period next to
            // its idle values.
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
                    val aWidgetTemp = chartMetadata.data
                    when (aWidgetTemp) {
                        is EmptyCardWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotAssortCardWidget -> {
                            // The idle map is built from the measure definitions and the live
                            // flag, so the card keeps its labels and shows no values. Keys and
                            // values are both strings.
                            val cardMap: HashMap<String, String> =
                                getCardWidgetIdleResponseData(
                                    aWidgetTemp.measureData,
                                    aWidgetTemp.isLive
                                )
                            aWidgetTemp.cardValue.value = ZIotCardValueState.Idle(cardMap)
                            // The period is written after the idle value, so both are in place
                            // before the metadata is re-wrapped below.
                            aWidgetTemp.period.value = periodObject
                            val mainData1 = data.toMutableList()
                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotCardData)?.data?.value =
                                    ZIotCardMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotBusinessCard -> {
                            // Business cards are returned with no state change and no period
                            // update.
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotComparisonCardWidget -> {
                            // Four empty strings fill every comparison field, so no stale value
                            // from an earlier period is shown.
                            val numberCardList = ComparisonData("", "", "", "")
                            aWidgetTemp.cardValue.value =
                                ZIotComparisonCardValueState.Idle(numberCardList)
                            aWidgetTemp.period.value = periodObject
                            val mainData1 = data.toMutableList()
                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotCardData)?.data?.value =
                                    ZIotCardMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotIconCardWidget -> {
                            // Same idle map and period update as the assort card.
                            val cardMap: HashMap<String, String> =
                                getCardWidgetIdleResponseData(
                                    aWidgetTemp.measureData,
                                    aWidgetTemp.isLive
                                )
                            aWidgetTemp.cardValue.value = ZIotCardValueState.Idle(cardMap)
                            aWidgetTemp.period.value = periodObject
                            val mainData1 = data.toMutableList()
                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotCardData)?.data?.value =
                                    ZIotCardMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotMultiDataPointCardWidget -> {
                            // Same idle map and period update. The map holds one entry per data
                            // point, built from measureData.
                            val cardMap: HashMap<String, String> =
                                getCardWidgetIdleResponseData(
                                    aWidgetTemp.measureData,
                                    aWidgetTemp.isLive
                                )
                            aWidgetTemp.cardValue.value = ZIotCardValueState.Idle(cardMap)
                            aWidgetTemp.period.value = periodObject
                            val mainData1 = data.toMutableList()
                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotCardData)?.data?.value =
                                    ZIotCardMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSimpleCardWidget -> {
                            // Same idle map and period update as the assort card.
                            val cardMap: HashMap<String, String> =
                                getCardWidgetIdleResponseData(
                                    aWidgetTemp.measureData,
                                    aWidgetTemp.isLive
                                )
                            aWidgetTemp.cardValue.value = ZIotCardValueState.Idle(cardMap)
                            aWidgetTemp.period.value = periodObject
                            val mainData1 = data.toMutableList()
                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotCardData)?.data?.value =
                                    ZIotCardMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSingleDataPointCardWidget -> {
                            // Same idle map and period update as the assort card.
                            val cardMap: HashMap<String, String> =
                                getCardWidgetIdleResponseData(
                                    aWidgetTemp.measureData,
                                    aWidgetTemp.isLive
                                )
                            aWidgetTemp.cardValue.value = ZIotCardValueState.Idle(cardMap)
                            aWidgetTemp.period.value = periodObject
                            val mainData1 = data.toMutableList()
                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotCardData)?.data?.value =
                                    ZIotCardMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }


                }
            }
        }

        is ZIotCustomShapeData -> {
            // Custom shapes have no idle form for a period query, so each concrete shape gets an
            // Error with a fixed message instead.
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
                    val aWidgetTemp = chartMetadata.data
                    when (aWidgetTemp) {
                        is EmptyCustomShapeWidget -> {
                            // An empty shape has no value state to mark.
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotShapeBattery -> {
                            // The message text is shown to the user as is. It is the same string
                            // for every shape, dial and image card in this function.
                            aWidgetTemp.customShapeData.value = ZIotCustomShapeValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotCustomShapeData)?.data?.value =
                                    ZIotCustomShapeMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotShapeCircle -> {
                            // Same fixed error as the battery shape.
                            aWidgetTemp.customShapeData.value = ZIotCustomShapeValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotCustomShapeData)?.data?.value =
                                    ZIotCustomShapeMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotShapeTank -> {
                            // Same fixed error as the battery shape.
                            aWidgetTemp.customShapeData.value = ZIotCustomShapeValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotCustomShapeData)?.data?.value =
                                    ZIotCustomShapeMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }


                }
            }
        }

        is ZIotDialsData -> {
            // Dials are marked unsupported instead of reset to idle.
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
                    val aWidgetTemp = chartMetadata.data
                    when (aWidgetTemp) {
                        is EmptyDialWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotCircularDial -> {
                            // Of all the dials, only the circular dial also stores periodObject.
                            aWidgetTemp.dialData.value = ZIotDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            aWidgetTemp.periodData.value = periodObject
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotFullDial -> {
                            // Full dials get the error only. periodData is not touched.
                            aWidgetTemp.dialData.value = ZIotDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotMultiCircularDial -> {
                            // Multi-circular dials use ZIotMultiDialValueState, not
                            // ZIotDialValueState, because their dialData has a different state
                            // type.
                            aWidgetTemp.dialData.value = ZIotMultiDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotProgressDial -> {
                            // Error only, with no period update, as for the full dial.
                            aWidgetTemp.dialData.value = ZIotDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotThresholdDial -> {
                            // Error only, with no period update.
                            aWidgetTemp.dialData.value = ZIotDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSemiDial -> {
                            // Error only, with no period update.
                            aWidgetTemp.dialData.value = ZIotDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSolidDial -> {
                            // Error only, with no period update.
                            aWidgetTemp.dialData.value = ZIotDialValueState.Error(
                                "Not Supported for selected filter"
                            )
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotDialsData)?.data?.value =
                                    ZIotDialMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }


                }
            }
        }

        is ZIotImageCardData -> {
            // Each image card subtype has its own value-state type for the same fixed error:
            // comparison, image metric and text.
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
                    val aWidgetTemp = chartMetadata.data
                    when (aWidgetTemp) {
                        is EmptyImageCardWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotImageComparisonCardWidget -> {
                            // The comparison image card reuses ZIotComparisonCardValueState, the
                            // same state type as the plain comparison card.
                            aWidgetTemp.cardValue.value =
                                ZIotComparisonCardValueState.Error(
                                    "Not Supported for selected filter"
                                )
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotImageCardData)?.data?.value =
                                    ZIotImageCardMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotImageWithMetricCardWidget -> {
                            // Metric image cards use ZIotImageCardValueState for the error.
                            aWidgetTemp.cardValue.value =
                                ZIotImageCardValueState.Error(
                                    "Not Supported for selected filter"
                                )
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotImageCardData)?.data?.value =
                                    ZIotImageCardMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotImageWithStringMetricCardWidget -> {
                            // Image cards with string metrics hold text values, so the error uses
                            // ZIotTextCardValueState.
                            aWidgetTemp.cardValue.value =
                                ZIotTextCardValueState.Error(
                                    "Not Supported for selected filter"
                                )
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotImageCardData)?.data?.value =
                                    ZIotImageCardMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSimpleImageCardWidget -> {
                            // Simple image cards show no metric, so nothing is reset.
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }


                }
            }

        }
        is ZIotTableData -> {
            // Tables, time, text, command and map widgets are returned with their current state
            // unchanged.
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
                    val aWidgetTemp = chartMetadata.data
                    when (aWidgetTemp) {
                        is EmptyCalendarWidget -> {
                            // An empty calendar has no state to reset, but its metadata is still
                            // re-wrapped in a new Success, unlike the other empty widgets, which
                            // return at once.
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotCalendarData)?.data?.value =
                                    ZIotCalendarMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotCalendarWidgets -> {
                            // Calendar Idle is a single object with no payload, and the period is
                            // stored so the calendar can show the selected range.
                            aWidgetTemp.calendarState.value = ZIotCalendarValueState.Idle
                            aWidgetTemp.periodData.value = periodObject
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotCalendarData)?.data?.value =
                                    ZIotCalendarMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }


                }
            }
        }

        is ZIotTimeLineData -> {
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
                    val aWidgetTemp = chartMetadata.data
                    when (aWidgetTemp) {
                        is EmptyTimeLineWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is MultiPleTimeLineWidget -> {
                            // Timelines also reset to a payload-free Idle and keep the selected
                            // period.
                            aWidgetTemp.timeLineData.value = TimeLineValueState.Idle
                            aWidgetTemp.periodData.value = periodObject
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotTimeLineData)?.data?.value =
                                    ZIotTimeLineMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is SingleTimeLineWidget -> {
                            // Same reset and period update as the multiple timeline.
                            aWidgetTemp.timeLineData.value = TimeLineValueState.Idle
                            aWidgetTemp.periodData.value = periodObject
                            val mainData1 = data.toMutableList()

                            var index = -1

                            mainData1.forEachIndexed { innerIndex, widget ->
                                if (index == -1 && (widget.id == aWidget.id)) {
                                    index = innerIndex
                                }
                            }
                            if (index != -1) {
                                val updateWidget = mainData1[index]
                                (updateWidget as? ZIotTimeLineData)?.data?.value =
                                    ZIotTimeLineMetaData.Success(aWidgetTemp)
                                mainData1[index] = updateWidget
                            }

                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }

                }
            }
        }

        is ZIotAlarmOverViewData -> {
            // Alarm overview, custom button and sigma widgets are returned with their current
            // state unchanged.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotCustomButtonData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotSigmaWidgetData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }
    }

}
