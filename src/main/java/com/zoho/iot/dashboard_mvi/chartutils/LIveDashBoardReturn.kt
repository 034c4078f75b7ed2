/*
 * Applies one batch of live data points, each an id with a value, to the dashboard widget they
 * belong to, and hands back the widget list as a Success state. liveDataUpdateMethodNew picks a
 * path by widget kind, then by the widget's load state, then by its concrete type. It passes the
 * batch and the widget's current values to one of the helpers further down: card maps, comparison
 * and text values, chart entry lists, dial entry lists, shape and multi-dial maps, table rows, or
 * image layout instances. It writes the result back into the widget's Compose state holders and
 * recomputes the streaming flag through getLiveUpdateValidation. Most helpers return the new
 * values paired with a flag that turns true once any point matched one of the widget's measures.
 * Widgets are changed in place, so the Success that comes back wraps the same widget objects the
 * caller passed in.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import androidx.compose.runtime.mutableStateOf

import com.google.android.gms.maps.model.LatLng
import com.zoho.iot.dashboard_mvi.AccessDeniedWidget
import com.zoho.iot.dashboard_mvi.AuxiliariesData
import com.zoho.iot.dashboard_mvi.ChartDataMapForList
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.DashBoardViewModel
import com.zoho.iot.dashboard_mvi.DialDataMap
import com.zoho.iot.dashboard_mvi.EmptyCardWidget
import com.zoho.iot.dashboard_mvi.EmptyChartWidget
import com.zoho.iot.dashboard_mvi.EmptyCustomShapeWidget
import com.zoho.iot.dashboard_mvi.EmptyDialWidget
import com.zoho.iot.dashboard_mvi.EmptyImageCardWidget
import com.zoho.iot.dashboard_mvi.EmptyTextCardWidget
import com.zoho.iot.dashboard_mvi.EmptyWidget
import com.zoho.iot.dashboard_mvi.ImageLayoutWidget
import com.zoho.iot.dashboard_mvi.ImageLayoutWidgetValueState
import com.zoho.iot.dashboard_mvi.KpiBanner
import com.zoho.iot.dashboard_mvi.KpiCurrentPeriod
import com.zoho.iot.dashboard_mvi.KpiPreviousPeriod
import com.zoho.iot.dashboard_mvi.LicenseRestrictCardWidget
import com.zoho.iot.dashboard_mvi.MissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.MissingInstanceWidget
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverViewData
import com.zoho.iot.dashboard_mvi.ZIotAreaChartWidget
import com.zoho.iot.dashboard_mvi.ZIotAssortCardWidget
import com.zoho.iot.dashboard_mvi.ZIotAssortTableValueState
import com.zoho.iot.dashboard_mvi.ZIotAssortedTableWidget
import com.zoho.iot.dashboard_mvi.ZIotBusinessCard
import com.zoho.iot.dashboard_mvi.ZIotCalendarData
import com.zoho.iot.dashboard_mvi.ZIotCardData
import com.zoho.iot.dashboard_mvi.ZIotCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotCardValueState
import com.zoho.iot.dashboard_mvi.ZIotChartData
import com.zoho.iot.dashboard_mvi.ZIotChartMetaData
import com.zoho.iot.dashboard_mvi.ZIotChartValueStateForList
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotCircularDial
import com.zoho.iot.dashboard_mvi.ZIotColumnChartWidget
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotComparisonCardValueState
import com.zoho.iot.dashboard_mvi.ZIotComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotCustomAssortedTableWidget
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
import com.zoho.iot.dashboard_mvi.ZIotMapCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotMapDataCardData
import com.zoho.iot.dashboard_mvi.ZIotMapWidget
import com.zoho.iot.dashboard_mvi.ZIotModuleListWidget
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
import com.zoho.iot.dashboard_mvi.ZIotTableMetaData
import com.zoho.iot.dashboard_mvi.ZIotTabularReportWidget
import com.zoho.iot.dashboard_mvi.ZIotTextCard
import com.zoho.iot.dashboard_mvi.ZIotTextCardData
import com.zoho.iot.dashboard_mvi.ZIotTextCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotTextCardValueState
import com.zoho.iot.dashboard_mvi.ZIotTextCardWithIcon
import com.zoho.iot.dashboard_mvi.ZIotTextCardWithoutIcon
import com.zoho.iot.dashboard_mvi.ZIotThresholdDial
import com.zoho.iot.dashboard_mvi.ZIotTimeData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineData
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.chartlist.getLiveDataSetBuilderList
import com.zoho.iot.dashboard_mvi.textCardUtils.getTextCardColorCondition
import com.zoho.iot.dashboard_mvi.textCardUtils.getTextJsonObjectBasedOnUiType
import com.zoho.iot.dashboard_mvi.getCardColorCondition
import com.zoho.iot.dashboard_mvi.getComparisonCardColorCondition
import com.zoho.iot.dashboard_mvi.getComparisonCardLiveWidgetResponseData
import com.zoho.iot.screens.maps.views.calculateBearing
import com.zoho.iot.utils.Log
import androidx.compose.ui.graphics.Color
import com.zoho.iot.dashboard_mvi.AdvancedOptionData
import com.zoho.iot.dashboard_mvi.AssortData
import com.zoho.iot.dashboard_mvi.ImageLayoutColorState
import com.zoho.iot.dashboard_mvi.ImageLayoutEntityInstanceType
import com.zoho.iot.dashboard_mvi.ImageLayoutValueData
import com.zoho.iot.dashboard_mvi.ImageLayoutValueMeta
import com.zoho.iot.dashboard_mvi.InstancesMeta
import com.zoho.iot.dashboard_mvi.MeasureData
import com.zoho.iot.dashboard_mvi.ZIotCircularDialData
import com.zoho.iot.dashboard_mvi.ZIotDialData
import com.zoho.iot.dashboard_mvi.getColorRuleApplyData1
import com.zoho.iot.dashboard_mvi.getValueFormatDataString
import java.text.SimpleDateFormat
import java.util.Calendar
import com.drararex.core.viz.ZChart
import com.zoho.charts.model.data.Entry
import com.zoho.iot.dashboard_mvi.ZIotCardMeasureData
import com.zoho.iot.dashboard_mvi.ZIotDialAttribute
import com.zoho.iot.utils.getCommaSeparatedValue
import com.drararex.core.data.Entry as ZChartEntry
import com.drararex.core.data.Entry as ZCircularDialEntry
import com.drararex.core.data.Entry as ZDialEntry

// Applies the incoming live data point values to the state of the given widget and
// returns the dashboard success state for the widget list.
fun liveDataUpdateMethodNew(
    aWidget: ZIotWidget,
    data: List<ZIotWidget>,
    dataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    dashBoardWidgetState: DashBoardContract.DashBoardWidgetState,
    formatedDate: String,
    liveTimeStamp: Long,
): DashBoardContract.DashBoardWidgetState.Success {
    Log.e("dataPointValueArray", "----$dataPointValueArray")
    // Dispatch goes by the widget's kind first. For kinds that load data, a nested when then goes
    // by the load state (Error, Idle, Loading, Success) and by the concrete widget type. Only a
    // live widget in Success, or in an Idle value state inside Success, has its values changed.
    // Every other combination returns the list unchanged, so a batch that reaches an unloaded
    // widget is simply dropped.
    when (aWidget) {
        is EmptyWidget -> {
            // EmptyWidget returns the caller's current state object instead of wrapping data. The
            // cast requires dashBoardWidgetState to be a Success, so any other state throws
            // ClassCastException here.
            return (dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success)
        }

        is MissingConfigurationWidget -> {
            // Widgets for a missing configuration, a missing instance or denied access have no
            // live values. The list goes back as it came, and the same holds for the two branches
            // that follow.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is MissingInstanceWidget -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is AccessDeniedWidget -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ImageLayoutWidget -> {
            // toMutableList makes a new list that holds the same widget objects as data. The state
            // assignment below therefore changes the widget as seen through data, and data is what
            // this branch returns.
            val mapOfImageWidget = data.toMutableList()
            val widgetId = aWidget.id
            // The widget is looked up again by id in the list instead of using aWidget directly.
            // If no widget in data has that id, nothing is updated and data comes back as it was.
            val index = mapOfImageWidget.indexOfFirst { it.id == widgetId }
            if (index != -1) {
                val oldWidget = mapOfImageWidget[index]
                if (oldWidget is ImageLayoutWidget) {
                    // Only a layout already in the Data value state is refreshed. Any other value
                    // state keeps its content, and the batch has no effect on it.
                    val widgetValue = oldWidget.data.value
                    if (widgetValue is ImageLayoutWidgetValueState.Data) {
                        val imgLayoutData = widgetValue.values
                        // liveImageLayoutDataReturnMethod returns every instance of the layout,
                        // each either rebuilt or copied, in the original order. Assigning the
                        // result as the new value therefore keeps the instance count and order the
                        // screen already shows.
                        val audioRemoveUpdatedValues = liveImageLayoutDataReturnMethod(dataPointValueArray, imgLayoutData)

                        // A copy of the layout data carrying the new instance list is wrapped in a
                        // new Data state and assigned to the widget's state holder, which is where
                        // Compose readers pick it up.
                        oldWidget.data.value = ImageLayoutWidgetValueState.Data(values = imgLayoutData.copy(value = audioRemoveUpdatedValues))
                    }
                }
                mapOfImageWidget[index] = oldWidget
            }
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotCardData -> {
            // The card's load state decides the path. Error, Idle and Loading have no loaded card
            // to patch, so only Success goes on to the handling for each card kind.
            when (val widgetData = aWidget.data.value) {

                is ZIotCardMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCardMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCardMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCardMetaData.Success -> {
                    // Each live card kind below follows the same order. It reads the current value
                    // state, merges the batch into the shown map, recomputes the color, refreshes
                    // the streaming flag and time, and stores a Success value state. The kinds
                    // differ only in when the time and the color are updated.
                    when (widgetData.data) {
                        is EmptyCardWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotAssortCardWidget -> {
                            // A card that is not live ignores the batch, and the list is returned
                            // as given.
                            if (widgetData.data.isLive) {
                                // The value state and the color holder are both read before
                                // anything is assigned. The Idle comparison further down is
                                // therefore made against the values shown before this batch.
                                val cardWidgetValue = widgetData.data.cardValue.value
                                val color = widgetData.data.color
                                when (cardWidgetValue) {
                                    is ZIotCardValueState.Idle -> {
                                        // An Idle value state already carries a map of the card's
                                        // values, so the first live batch can be merged into it
                                        // directly.
                                        val oldCardWidgetValue = cardWidgetValue.data
                                        // The map this returns depends only on the batch, the old
                                        // map and the card's measures. The flag argument only
                                        // seeds the second half of the pair. Calling it before
                                        // getLiveUpdateValidation means both calls see the flag as
                                        // it stood before this batch.
                                        val isStreamingCurrentData =
                                            liveCardDataReturnMethod(
                                                dataPointValueArray,
                                                oldCardWidgetValue,
                                                widgetData.data.measureData,
                                                widgetData.data.isLiveStream.value
                                            )

                                        val newMap =
                                            isStreamingCurrentData.first
                                        val isStreamingCheck =
                                            isStreamingCurrentData.second

                                        // The stored streaming flag is recomputed from the card's
                                        // entity id and this batch. When no point in the batch has
                                        // that id as its value, the previous flag is kept.
                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // Map equality compares every key and value. An Idle card
                                        // whose values the batch left the same therefore stays
                                        // Idle and keeps its color: for example {t=20} against
                                        // {t=20} skips both assignments. In this assorted card
                                        // path the Idle branch never sets liveTimeStamp.
                                        if (oldCardWidgetValue != newMap) {
                                            color.value = getCardColorCondition(
                                                widgetData.data.advancedOptions,
                                                widgetData.data.measureData,
                                                newMap,
                                                widgetData.data.isLive
                                            )
                                            // Storing Success here moves the card out of Idle, so
                                            // the next batch takes the Success path below.
                                            widgetData.data.cardValue.value =
                                                ZIotCardValueState.Success(newMap)
                                        }
                                    }

                                    is ZIotCardValueState.Success -> {
                                        // In Success the merged map is stored and the color
                                        // recomputed on every batch, even when no value changed.
                                        val isStreamingCurrentData = liveCardDataReturnMethod(
                                            dataPointValueArray,
                                            cardWidgetValue.data,
                                            widgetData.data.measureData,
                                            widgetData.data.isLiveStream.value
                                        )
                                        val newMap =
                                            isStreamingCurrentData.first
                                        val isStreamingCheck =
                                            isStreamingCurrentData.second

                                        color.value = getCardColorCondition(
                                            widgetData.data.advancedOptions,
                                            widgetData.data.measureData,
                                            newMap,
                                            widgetData.data.isLive
                                        )
                                        // A zero liveTimeStamp leaves the stored time as it was.
                                        // Any other value replaces it, even if the card's values
                                        // did not change.
                                        if(liveTimeStamp != 0L){
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )
                                        // The merged map replaces the shown values. Keys that were
                                        // not in the old map never appear, because
                                        // liveCardDataReturnMethod only emits keys that the old
                                        // map already had.
                                        widgetData.data.cardValue.value =
                                            ZIotCardValueState.Success(newMap)
                                    }

                                    is ZIotCardValueState.Loading -> Unit
                                    is ZIotCardValueState.Error -> Unit
                                }
                                // The copy shares its widget objects with data. Setting
                                // oldWidget.data.value below therefore updates the widget as seen
                                // through data, and the list returned is data itself.
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotCardData) {
                                        // Reassigns the widget's meta state to a Success around
                                        // the card object that was just updated in place. Readers
                                        // of the meta state and readers of the card's own value
                                        // state see the same card.
                                        oldWidget.data.value =
                                            ZIotCardMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotBusinessCard -> {
                            // Business cards take no live values in this method, so the list is
                            // returned as given.
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotComparisonCardWidget -> {
                            // Comparison cards reduce the batch to one value string: the value of
                            // the last measure that has a point in the batch. The comparison is
                            // then rebuilt from that number.
                            if (widgetData.data.isLive) {
                                val cardWidgetValue = widgetData.data.cardValue.value
                                val color = widgetData.data.color
                                // The comparison helper gets the measures and the pre-batch flag.
                                // It returns the chosen value text, which is empty when none of
                                // the card's measures is in the batch.
                                val isStreamingNewResponseData = liveComparisonDataReturnMethod(
                                    dataPointValueArray,
                                    widgetData.data.measureData,
                                    widgetData.data.isLiveStream.value
                                )
                                // The streaming flag is refreshed before the value is checked. A
                                // batch that only carries connection data can therefore change the
                                // flag without changing the shown comparison.
                                widgetData.data.isLiveStream.value =
                                    getLiveUpdateValidation(
                                        widgetData.data.entityObject.id,
                                        dataPointValueArray,
                                        widgetData.data.isLiveStream.value
                                    )

                                val extractedComparisonCard = isStreamingNewResponseData.first
                                val isLiveCheck = isStreamingNewResponseData.second
                                // An empty string means no measure matched this batch. The shown
                                // comparison and color then stay as they were, and only the
                                // streaming flag above may have changed.
                                if (extractedComparisonCard.isNotEmpty()) {
                                    when (cardWidgetValue) {
                                        is ZIotComparisonCardValueState.Idle, is ZIotComparisonCardValueState.Success -> {
                                            val newResponseData =
                                                getComparisonCardLiveWidgetResponseData(
                                                    extractedComparisonCard.toDouble(),
                                                    widgetData.data.measureData, cardWidgetValue
                                                )

                                            // The time is stamped only when a comparison was
                                            // actually rebuilt and the batch carried a nonzero
                                            // time.
                                            if(liveTimeStamp != 0L){
                                                widgetData.data.liveTimeStamp.value = liveTimeStamp
                                            }

                                            widgetData.data.cardValue.value =
                                                ZIotComparisonCardValueState.Success(
                                                    newResponseData
                                                )
                                            // The color is worked out from the response just
                                            // built, so it always matches the comparison now
                                            // stored.
                                            color.value = getComparisonCardColorCondition(
                                                widgetData.data.advancedOptions,
                                                widgetData.data.measureData,
                                                newResponseData
                                            )
                                        }

                                        is ZIotComparisonCardValueState.Loading -> {

                                        }

                                        is ZIotComparisonCardValueState.Error -> {

                                        }
                                    }
                                }

                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotCardData) {
                                        oldWidget.data.value =
                                            ZIotCardMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotIconCardWidget -> {
                            // Icon cards follow the card path. Unlike the assorted card, this Idle
                            // branch also stamps liveTimeStamp, but only inside the check that the
                            // merged map differs from the old one.
                            if (widgetData.data.isLive) {
                                val cardWidgetValue = widgetData.data.cardValue.value
                                val color = widgetData.data.color
                                when (cardWidgetValue) {
                                    is ZIotCardValueState.Idle -> {
                                        val oldCardWidgetValue = cardWidgetValue.data
                                        // The Idle state's own map is the base for the merge, so
                                        // keys the batch does not name keep their Idle values.
                                        val isStreamingCurrentData =
                                            liveCardDataReturnMethod(
                                                dataPointValueArray,
                                                oldCardWidgetValue,
                                                widgetData.data.measureData,
                                                widgetData.data.isLiveStream.value
                                            )

                                        val newMap =
                                            isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // Only a real change recolors the card and moves it to
                                        // Success. An unchanged batch leaves it Idle and without a
                                        // time.
                                        if (oldCardWidgetValue != newMap) {
                                            color.value = getCardColorCondition(
                                                widgetData.data.advancedOptions,
                                                widgetData.data.measureData,
                                                newMap,
                                                widgetData.data.isLive
                                            )

                                            if(liveTimeStamp != 0L){
                                                widgetData.data.liveTimeStamp.value = liveTimeStamp
                                            }

                                            widgetData.data.cardValue.value =
                                                ZIotCardValueState.Success(newMap)
                                        }
                                    }

                                    is ZIotCardValueState.Success -> {
                                        // The Success path merges, recolors, refreshes the flag
                                        // and then the time. The time is set on every batch with a
                                        // nonzero liveTimeStamp, whether or not a value changed.
                                        val isStreamingCurrentData = liveCardDataReturnMethod(
                                            dataPointValueArray,
                                            cardWidgetValue.data,
                                            widgetData.data.measureData,
                                            widgetData.data.isLiveStream.value
                                        )
                                        val newMap =
                                            isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        color.value = getCardColorCondition(
                                            widgetData.data.advancedOptions,
                                            widgetData.data.measureData,
                                            newMap,
                                            widgetData.data.isLive
                                        )
                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )
                                        if(liveTimeStamp != 0L){
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }
                                        widgetData.data.cardValue.value =
                                            ZIotCardValueState.Success(newMap)
                                    }

                                    is ZIotCardValueState.Loading -> Unit
                                    is ZIotCardValueState.Error -> Unit
                                }
                                // The same write-back as for the other cards: the meta state of
                                // the widget found by id is set to Success around the updated
                                // card.
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotCardData) {
                                        oldWidget.data.value =
                                            ZIotCardMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotMultiDataPointCardWidget -> {
                            // Multi data point cards merge all of the card's measures at once. A
                            // batch that names two of three measures changes those two keys and
                            // keeps the third: {a=1,b=2,c=3} with a=7 and c=9 gives {a=7,b=2,c=9}.
                            if (widgetData.data.isLive) {
                                val cardWidgetValue = widgetData.data.cardValue.value
                                val color = widgetData.data.color
                                when (cardWidgetValue) {
                                    is ZIotCardValueState.Idle -> {
                                        val oldCardWidgetValue = cardWidgetValue.data
                                        // The Idle map holds one entry per measure key. Only those
                                        // keys can come out of the merge.
                                        val isStreamingCurrentData =
                                            liveCardDataReturnMethod(
                                                dataPointValueArray,
                                                oldCardWidgetValue,
                                                widgetData.data.measureData,
                                                widgetData.data.isLiveStream.value
                                            )
                                        val newMap =
                                            isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // Recoloring, the time stamp and the move to Success all
                                        // depend on the merged map differing from the Idle map.
                                        if (oldCardWidgetValue != newMap) {
                                            color.value = getCardColorCondition(
                                                widgetData.data.advancedOptions,
                                                widgetData.data.measureData,
                                                newMap,
                                                widgetData.data.isLive
                                            )
                                            if(liveTimeStamp != 0L){
                                                widgetData.data.liveTimeStamp.value = liveTimeStamp
                                            }
                                            widgetData.data.cardValue.value =
                                                ZIotCardValueState.Success(newMap)
                                        }
                                    }

                                    is ZIotCardValueState.Success -> {
                                        // In Success the card's current map is merged again with
                                        // each batch, so values from earlier batches stay until a
                                        // later point replaces them.
                                        val isStreamingCurrentData = liveCardDataReturnMethod(
                                            dataPointValueArray,
                                            cardWidgetValue.data,
                                            widgetData.data.measureData,
                                            widgetData.data.isLiveStream.value
                                        )

                                        val newMap =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // getCardColorCondition receives the whole merged map, so
                                        // the color can depend on any measure of the card and not
                                        // only on the one that just changed.
                                        color.value = getCardColorCondition(
                                            widgetData.data.advancedOptions,
                                            widgetData.data.measureData,
                                            newMap,
                                            widgetData.data.isLive
                                        )
                                        if(liveTimeStamp != 0L){
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }
                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )
                                        widgetData.data.cardValue.value =
                                            ZIotCardValueState.Success(newMap)
                                    }

                                    is ZIotCardValueState.Loading -> Unit
                                    is ZIotCardValueState.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotCardData) {
                                        oldWidget.data.value =
                                            ZIotCardMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotSimpleCardWidget -> {
                            // Simple cards use the same merge as the other cards. The Idle branch
                            // stamps the time only when values changed, and the Success branch
                            // stamps it on every batch with a nonzero time.
                            if (widgetData.data.isLive) {
                                val cardWidgetValue = widgetData.data.cardValue.value
                                val color = widgetData.data.color
                                when (cardWidgetValue) {
                                    is ZIotCardValueState.Idle -> {
                                        val oldCardWidgetValue = cardWidgetValue.data
                                        // The merge replaces values only under keys already in the
                                        // Idle map. Measures outside that map are read from the
                                        // batch but produce no key.
                                        val isStreamingCurrentData =
                                            liveCardDataReturnMethod(
                                                dataPointValueArray,
                                                oldCardWidgetValue,
                                                widgetData.data.measureData,
                                                widgetData.data.isLiveStream.value
                                            )
                                        val newMap =
                                            isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // Equal maps leave an Idle simple card untouched apart
                                        // from its streaming flag.
                                        if (oldCardWidgetValue != newMap) {
                                            color.value = getCardColorCondition(
                                                widgetData.data.advancedOptions,
                                                widgetData.data.measureData,
                                                newMap,
                                                widgetData.data.isLive
                                            )
                                            if(liveTimeStamp != 0L){
                                                widgetData.data.liveTimeStamp.value = liveTimeStamp
                                            }
                                            widgetData.data.cardValue.value =
                                                ZIotCardValueState.Success(newMap)
                                        }
                                    }

                                    is ZIotCardValueState.Success -> {
                                        // The map stored in Success is merged with this batch.
                                        // Unnamed keys keep whatever an earlier batch or the
                                        // initial load put there.
                                        val isStreamingCurrentData = liveCardDataReturnMethod(
                                            dataPointValueArray,
                                            cardWidgetValue.data,
                                            widgetData.data.measureData,
                                            widgetData.data.isLiveStream.value
                                        )


                                        val newMap =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // Recomputing the color on every Success batch keeps it in
                                        // step with the merged values, even when the batch changed
                                        // nothing.
                                        color.value = getCardColorCondition(
                                            widgetData.data.advancedOptions,
                                            widgetData.data.measureData,
                                            newMap,
                                            widgetData.data.isLive
                                        )
                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )
                                        if(liveTimeStamp != 0L){
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }
                                        widgetData.data.cardValue.value =
                                            ZIotCardValueState.Success(newMap)
                                    }

                                    is ZIotCardValueState.Loading -> Unit
                                    is ZIotCardValueState.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotCardData) {
                                        oldWidget.data.value =
                                            ZIotCardMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotSingleDataPointCardWidget -> {
                            // Single data point cards are not patched by this method. The list
                            // comes back as given.
                            return  DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }
                }
            }
        }

        is ZIotChartData -> {

            // Chart widgets are patched only in Success. The other load states return the list as
            // it came.
            when (val widgetData = aWidget.data.value) {
                is ZIotChartMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotChartMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotChartMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotChartMetaData.Success -> {
                    when (widgetData.data) {
                        is EmptyChartWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotAreaChartWidget -> {
                            // Only live area charts are patched. Each entry list, one per measure
                            // in chartMeasureData order, is extended by at most one point per
                            // batch.
                            if (widgetData.data.isLive) {
                                val chartWidgetValue = widgetData.data.chartState.value

                                when (chartWidgetValue) {
                                    is ZIotChartValueStateForList.Idle -> {
                                        // In Idle the entry lists held by the Idle state are
                                        // extended, and a data set is built from scratch because
                                        // no chart data exists yet.
                                        val isStreamingCurrentData =
                                            liveChartEntryReturnMethodList(
                                                dataPointValueArray,
                                                chartWidgetValue.entryList,
                                                widgetData.data.chartMeasureData,
                                                widgetData.data.isLiveStream.value,
                                                formatedDate
                                            )

                                        // Each returned list holds its earlier entries plus the
                                        // new point, cut to its last 10 entries.
                                        val newChartData = isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // The cast requires chartMeasureData to be an ArrayList at
                                        // run time; any other List type throws ClassCastException.
                                        // The string "area" is passed as the chart type to
                                        // getLiveDataSetBuilderList.
                                        val chartDataSet = getLiveDataSetBuilderList(
                                            newChartData,
                                            widgetData.data.chartMeasureData as ArrayList<ZIotChartAxisData>,
                                            "area"
                                        )
                                        // The built data set and the merged entry lists are stored
                                        // together, so the chart and the entry lists that feed
                                        // later batches stay paired.
                                        val mapAsList = ChartDataMapForList(
                                            chartDataSet,
                                            newChartData
                                        )

                                        // Idle has no KPI banner data, so a banner with every
                                        // field empty is stored alongside the first live values.
                                        val idleRange = KpiBanner(
                                            KpiCurrentPeriod("", "", "", "", ""),
                                            KpiPreviousPeriod("", "", "")
                                        )

                                        // Storing Success here means later batches reuse the data
                                        // set built above instead of building it again.
                                        widgetData.data.chartState.value =
                                            ZIotChartValueStateForList.Success(
                                                mapAsList,
                                                listOf(idleRange),
                                            )

                                        // In this Idle path the flag is refreshed after the chart
                                        // state is stored. The order does not matter here, because
                                        // neither step reads the other's result.
                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )
                                    }

                                    is ZIotChartValueStateForList.Success -> {
                                        // In Success the existing chart data set is kept and only
                                        // the entry lists change. Each list grows by the new point
                                        // and is cut to its last 10 entries.
                                        val isStreamingCurrentData = liveChartEntryReturnMethodList(
                                            dataPointValueArray,
                                            chartWidgetValue.data.entryList,
                                            widgetData.data.chartMeasureData,
                                            widgetData.data.isLiveStream.value,
                                            formatedDate
                                        )

                                        val newChartData = isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // Reusing chartWidgetValue.data.chartData keeps the data
                                        // set built when the chart left Idle. Only the entry lists
                                        // paired with it are new.
                                        val mapAsList = ChartDataMapForList(
                                            chartWidgetValue.data.chartData,
                                            newChartData
                                        )

                                        // The KPI banner from the previous Success is carried over
                                        // unchanged, because the live batch holds no banner data.
                                        widgetData.data.chartState.value =
                                            ZIotChartValueStateForList.Success(
                                                mapAsList,
                                                chartWidgetValue.kpiBannerData
                                            )

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )
                                    }

                                    is ZIotChartValueStateForList.Loading -> Unit
                                    is ZIotChartValueStateForList.Error -> Unit
                                }
                                // Writes the updated chart back into the widget's meta state. The
                                // copy shares its objects with data, and data is returned.
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotChartData) {
                                        oldWidget.data.value =
                                            ZIotChartMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotColumnChartWidget -> {
                            // Column charts follow the area chart steps with the chart type
                            // "vertical_bar". Here the streaming flag is refreshed before the
                            // chart state is stored rather than after.
                            if (widgetData.data.isLive) {

                                val chartWidgetValue = widgetData.data.chartState.value


                                when (chartWidgetValue) {
                                    is ZIotChartValueStateForList.Idle -> {
                                        // The entry lists come from the Idle state and must line
                                        // up by position with chartMeasureData, since the helper
                                        // matches measure i to list i.
                                        val isStreamingCurrentData =
                                            liveChartEntryReturnMethodList(
                                                dataPointValueArray,
                                                chartWidgetValue.entryList,
                                                widgetData.data.chartMeasureData,
                                                widgetData.data.isLiveStream.value,
                                                formatedDate
                                            )

                                        val newChartData = isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // The cast to ArrayList throws ClassCastException if
                                        // chartMeasureData is another List type. "vertical_bar" is
                                        // passed as the chart type.
                                        val chartDataSet = getLiveDataSetBuilderList(
                                            newChartData,
                                            widgetData.data.chartMeasureData as ArrayList<ZIotChartAxisData>,
                                            "vertical_bar")

                                        val mapAsList = ChartDataMapForList(
                                            chartDataSet,
                                            newChartData
                                        )

                                        val idleRange = KpiBanner(
                                            KpiCurrentPeriod("", "", "", "", ""),
                                            KpiPreviousPeriod("", "", "")
                                        )
                                            widgetData.data.isLiveStream.value =
                                                getLiveUpdateValidation(
                                                    widgetData.data.entityObject.id,
                                                    dataPointValueArray,
                                                    widgetData.data.isLiveStream.value
                                                )

                                        widgetData.data.chartState.value =
                                            ZIotChartValueStateForList.Success(
                                                mapAsList,
                                                listOf(idleRange),
                                            )
                                    }

                                    is ZIotChartValueStateForList.Success -> {
                                        // Success reuses the column chart's existing data set and
                                        // swaps in the merged, capped entry lists.
                                        val isStreamingCurrentData = liveChartEntryReturnMethodList(
                                            dataPointValueArray,
                                            chartWidgetValue.data.entryList,
                                            widgetData.data.chartMeasureData,
                                            widgetData.data.isLiveStream.value,
                                            formatedDate
                                        )

                                        val newChartData = isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        val mapAsList = ChartDataMapForList(
                                            chartWidgetValue.data.chartData,
                                            newChartData
                                        )

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // The previous KPI banner list is kept as it was.
                                        widgetData.data.chartState.value =
                                            ZIotChartValueStateForList.Success(
                                                mapAsList,
                                                chartWidgetValue.kpiBannerData
                                            )
                                    }

                                    is ZIotChartValueStateForList.Loading -> Unit
                                    is ZIotChartValueStateForList.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotChartData) {
                                        oldWidget.data.value =
                                            ZIotChartMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotDonutChartWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotHeatMapChartWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotHorizontalChartWidget -> {
                            // Horizontal charts repeat the column chart steps with the chart type
                            // "horizontal_bar".
                            if (widgetData.data.isLive) {

                                val chartWidgetValue = widgetData.data.chartState.value


                                when (chartWidgetValue) {
                                    is ZIotChartValueStateForList.Idle -> {
                                        val isStreamingCurrentData =
                                            liveChartEntryReturnMethodList(
                                                dataPointValueArray,
                                                chartWidgetValue.entryList,
                                                widgetData.data.chartMeasureData,
                                                widgetData.data.isLiveStream.value,
                                                formatedDate
                                            )

                                        val newChartData = isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // "horizontal_bar" goes to getLiveDataSetBuilderList along
                                        // with the merged entries. The ArrayList cast has the same
                                        // requirement as in the other chart branches.
                                        val chartDataSet = getLiveDataSetBuilderList(
                                            newChartData,
                                            widgetData.data.chartMeasureData as ArrayList<ZIotChartAxisData>,
                                            "horizontal_bar"
                                         )

                                        val mapAsList = ChartDataMapForList(
                                            chartDataSet,
                                            newChartData
                                        )

                                        val idleRange = KpiBanner(
                                            KpiCurrentPeriod("", "", "", "", ""),
                                            KpiPreviousPeriod("", "", "")
                                        )

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        widgetData.data.chartState.value =
                                            ZIotChartValueStateForList.Success(
                                                mapAsList,
                                                listOf(idleRange),
                                            )

                                    }

                                    is ZIotChartValueStateForList.Success -> {
                                        // As for the other bar charts, Success keeps the data set
                                        // already built and only replaces the entry lists.
                                        val isStreamingCurrentData = liveChartEntryReturnMethodList(
                                            dataPointValueArray,
                                            chartWidgetValue.data.entryList,
                                            widgetData.data.chartMeasureData,
                                            widgetData.data.isLiveStream.value,
                                            formatedDate
                                        )

                                        val newChartData = isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        val mapAsList = ChartDataMapForList(
                                            chartWidgetValue.data.chartData,
                                            newChartData
                                        )


                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        widgetData.data.chartState.value =
                                            ZIotChartValueStateForList.Success(
                                                mapAsList,
                                                chartWidgetValue.kpiBannerData
                                            )
                                    }

                                    is ZIotChartValueStateForList.Loading -> Unit
                                    is ZIotChartValueStateForList.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotChartData) {
                                        oldWidget.data.value =
                                            ZIotChartMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotLineChartWidget -> {
                            // Line charts rebuild the data set on both Idle and Success, so the
                            // drawn set always matches the capped entry lists. The entry lists are
                            // passed as toList copies.
                            if (widgetData.data.isLive) {
                                val zChart = widgetData.data.zChart
                                val chartWidgetValue = widgetData.data.chartState.value

                                when (chartWidgetValue) {
                                    is ZIotChartValueStateForList.Idle -> {
                                        // toList passes the helper a separate outer list, so the
                                        // list held by the Idle state is not the one the merge
                                        // works from.
                                        val isStreamingCurrentData = liveChartEntryReturnMethodList(
                                            dataPointValueArray,
                                            chartWidgetValue.entryList.toList(),
                                            widgetData.data.chartMeasureData,
                                            widgetData.data.isLiveStream.value,
                                            formatedDate
                                        )

                                        val newChartData = isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // "line" is passed as the chart type. The ArrayList cast
                                        // throws ClassCastException for any other List type.
                                        val chartDataSet = getLiveDataSetBuilderList(
                                            newChartData,
                                            widgetData.data.chartMeasureData as ArrayList<ZIotChartAxisData>,
                                            "line"
                                        )
                                        val mapAsList = ChartDataMapForList(
                                            chartDataSet,
                                            newChartData
                                        )

                                        val idleRange = KpiBanner(
                                            KpiCurrentPeriod("", "", "", "", ""),
                                            KpiPreviousPeriod("", "", "")
                                        )

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        widgetData.data.chartState.value =
                                            ZIotChartValueStateForList.Success(
                                                mapAsList,
                                                listOf(idleRange),
                                            )
                                    }

                                    is ZIotChartValueStateForList.Success -> {
                                        // Success also passes a toList copy of its entry lists,
                                        // for the same reason as the Idle path.
                                        val isStreamingCurrentData = liveChartEntryReturnMethodList(
                                            dataPointValueArray,
                                            chartWidgetValue.data.entryList.toList(),
                                            widgetData.data.chartMeasureData,
                                            widgetData.data.isLiveStream.value,
                                            formatedDate
                                        )

                                        val newChartData = isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // Unlike the other chart kinds, Success builds a fresh
                                        // data set from the merged entries instead of keeping the
                                        // old chartData.
                                        val chartDataSet = getLiveDataSetBuilderList(
                                            newChartData,
                                            widgetData.data.chartMeasureData as ArrayList<ZIotChartAxisData>,
                                            "line"
                                        )
                                        val mapAsList = ChartDataMapForList(
                                            chartDataSet,
                                            newChartData
                                        )

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // The KPI banner of the previous Success carries over.
                                        // Only the data set and the entry lists are new.
                                        widgetData.data.chartState.value =
                                            ZIotChartValueStateForList.Success(
                                                mapAsList,
                                                chartWidgetValue.kpiBannerData
                                            )
                                    }

                                    is ZIotChartValueStateForList.Loading -> Unit
                                    is ZIotChartValueStateForList.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotChartData) {
                                        oldWidget.data.value =
                                            ZIotChartMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                // A line chart that is not live returns the caller's state object.
                                // The cast throws ClassCastException if that state is not a
                                // Success.
                                return (dashBoardWidgetState as DashBoardContract.DashBoardWidgetState.Success)
                            }
                        }

                        is ZIotPieChartWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSankeyChartWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotSingleAxisChartWidget -> {
                            // Single axis charts use the Idle-builds, Success-reuses pattern of
                            // the area chart, with the chart type "single_axis".
                            if (widgetData.data.isLive) {

                                val chartWidgetValue = widgetData.data.chartState.value


                                when (chartWidgetValue) {
                                    is ZIotChartValueStateForList.Idle -> {
                                        val isStreamingCurrentData = liveChartEntryReturnMethodList(
                                            dataPointValueArray,
                                            chartWidgetValue.entryList,
                                            widgetData.data.chartMeasureData,
                                            widgetData.data.isLiveStream.value,
                                            formatedDate
                                        )

                                        val newChartData = isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second


                                        // "single_axis" selects the chart type passed to
                                        // getLiveDataSetBuilderList. The measures list must be an
                                        // ArrayList for the cast.
                                        val chartDataSet = getLiveDataSetBuilderList(
                                            newChartData,
                                            widgetData.data.chartMeasureData as ArrayList<ZIotChartAxisData>,
                                            "single_axis"
                                        )

                                        val mapAsList = ChartDataMapForList(
                                            chartDataSet,
                                            newChartData
                                        )

                                        val idleRange = KpiBanner(
                                            KpiCurrentPeriod("", "", "", "", ""),
                                            KpiPreviousPeriod("", "", "")
                                        )


                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        widgetData.data.chartState.value =
                                            ZIotChartValueStateForList.Success(
                                                mapAsList,
                                                listOf(idleRange),
                                            )
                                    }

                                    is ZIotChartValueStateForList.Success -> {
                                        val isStreamingCurrentData = liveChartEntryReturnMethodList(
                                            dataPointValueArray,
                                            chartWidgetValue.data.entryList,
                                            widgetData.data.chartMeasureData,
                                            widgetData.data.isLiveStream.value,
                                            formatedDate
                                        )

                                        val newChartData = isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // The existing single axis data set is kept, and the new
                                        // entry lists are paired with it.
                                        val mapAsList = ChartDataMapForList(
                                            chartWidgetValue.data.chartData,
                                            newChartData
                                        )

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        widgetData.data.chartState.value =
                                            ZIotChartValueStateForList.Success(
                                                mapAsList,
                                                chartWidgetValue.kpiBannerData
                                            )
                                    }

                                    is ZIotChartValueStateForList.Loading -> Unit
                                    is ZIotChartValueStateForList.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotChartData) {
                                        oldWidget.data.value =
                                            ZIotChartMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotStackedChartWidget -> {
                            // Stacked charts, like donut, heat map, pie and sankey charts, take no
                            // live values here.
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }
                }
            }
        }

        is ZIotDialsData -> {
            // Dials are patched only in Success. The other load states return the list as given.
            when (val widgetData = aWidget.data.value) {

                is ZIotDialMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotDialMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotDialMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotDialMetaData.Success -> {
                    when (widgetData.data) {
                        is EmptyDialWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotCircularDial -> {
                            // Circular dials pair measure i of viewConfig with entry list i. A
                            // list whose measure has a point in the batch is replaced by a single
                            // entry holding the live value.
                            if (widgetData.data.isLive) {
                                val dialWidgetValue = widgetData.data.dialData.value

                                when (dialWidgetValue) {
                                    is ZIotDialValueState.Idle -> {
                                        // Idle circular dials move to Success with an empty
                                        // auxiliaries list. The other dial kinds build theirs from
                                        // the view config with getIdleAuxiliaries.
                                        val auxiliaries =
                                            mutableListOf<AuxiliariesData>()
                                        // viewConfig serves as the measure list here, because
                                        // liveCircularDialEntryReturnMethod matches each point id
                                        // against it by position.
                                        val isStreamingCurrentData =
                                            liveCircularDialEntryReturnMethod(
                                                dataPointValueArray,
                                                dialWidgetValue.data.entryList,
                                                widgetData.data.viewConfig,
                                                widgetData.data.isLiveStream.value
                                            )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // List equality compares the entry lists item by item
                                        // through each entry's equals. Only a change moves the
                                        // dial to Success with a new DialDataMap.
                                        if (dialWidgetValue.data.entryList != newDataPointValueArray) {
                                            val dialDataMap = DialDataMap(newDataPointValueArray)
                                            if(liveTimeStamp != 0L){
                                                widgetData.data.liveTimeStamp.value = liveTimeStamp
                                            }
                                            widgetData.data.dialData.value =
                                                ZIotDialValueState.Success(
                                                    dialDataMap,
                                                    auxiliaries
                                                )
                                        }
                                    }

                                    is ZIotDialValueState.Success -> {
                                        // Success passes the current entry lists, so a measure the
                                        // batch leaves out keeps its previous single entry.
                                        val isStreamingCurrentData =
                                            liveCircularDialEntryReturnMethod(
                                                dataPointValueArray,
                                                dialWidgetValue.data.entryList,
                                                widgetData.data.viewConfig,
                                                widgetData.data.isLiveStream.value
                                            )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // In Success a new DialDataMap is built and stored on
                                        // every batch, and the auxiliaries already in the state
                                        // are kept.
                                        val dialDataMap = DialDataMap(newDataPointValueArray)
                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )
                                        // The time changes only when the entries differ and the
                                        // batch carried a nonzero time. Both conditions must hold.
                                        if (dialWidgetValue.data.entryList != newDataPointValueArray &&
                                            liveTimeStamp != 0L
                                        ) {
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }
                                        widgetData.data.dialData.value = ZIotDialValueState.Success(
                                            dialDataMap,
                                            dialWidgetValue.auxiliaries
                                        )
                                    }

                                    is ZIotDialValueState.Loading -> Unit
                                    is ZIotDialValueState.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    // let only scopes the block and works on the same copied list.
                                    // The assignment inside changes the dial object that data also
                                    // holds.
                                    mapOfSingleDataPoint.let {
                                        val oldWidget = mapOfSingleDataPoint[index]
                                        if (oldWidget is ZIotDialsData) {
                                            oldWidget.data.value =
                                                ZIotDialMetaData.Success(widgetData.data)
                                        }
                                        mapOfSingleDataPoint[index] = oldWidget
                                    }
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotFullDial -> {
                            // Full dials use liveDialEntryReturnMethod with the measures from the
                            // view config. Every entry list must be non-empty, because that helper
                            // reads each list's first entry.
                            if (widgetData.data.isLive) {

                                val dialWidgetValue = widgetData.data.dialData.value

                                when (dialWidgetValue) {
                                    is ZIotDialValueState.Idle -> {
                                        // getIdleAuxiliaries turns the view config's min, max and
                                        // target into a single auxiliaries item. It is used once
                                        // the dial leaves Idle.
                                        val auxiliaries = getIdleAuxiliaries(widgetData.data.viewConfig)

                                        val isStreamingCurrentData =
                                            liveDialEntryReturnMethod(
                                                dataPointValueArray,
                                                dialWidgetValue.data.entryList,
                                                widgetData.data.viewConfig.measureData,
                                                widgetData.data.isLiveStream.value
                                            )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // An unchanged entry list leaves a full dial in Idle. The
                                        // new auxiliaries are only stored together with the first
                                        // change.
                                        if (dialWidgetValue.data.entryList != newDataPointValueArray) {
                                            val dialDataMap = DialDataMap(newDataPointValueArray)
                                            if(liveTimeStamp != 0L){
                                                widgetData.data.liveTimeStamp.value = liveTimeStamp
                                            }
                                            widgetData.data.dialData.value =
                                                ZIotDialValueState.Success(
                                                    dialDataMap,
                                                    auxiliaries
                                                )
                                        }
                                    }

                                    is ZIotDialValueState.Success -> {
                                        // In Success the merged entries come from the dial's
                                        // current lists, so extra values carried by the old first
                                        // entry move onto the new one.
                                        val isStreamingCurrentData = liveDialEntryReturnMethod(
                                            dataPointValueArray,
                                            dialWidgetValue.data.entryList,
                                            widgetData.data.viewConfig.measureData,
                                            widgetData.data.isLiveStream.value
                                        )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        val dialDataMap = DialDataMap(newDataPointValueArray)

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // The full dial's time follows the same rule as the
                                        // circular dial: the entries changed and the time is
                                        // nonzero.
                                        if (dialWidgetValue.data.entryList != newDataPointValueArray &&
                                            liveTimeStamp != 0L
                                        ) {
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        // The Success value state is replaced on every batch, and
                                        // the auxiliaries carry over from the previous Success.
                                        widgetData.data.dialData.value =
                                            ZIotDialValueState.Success(
                                                dialDataMap,
                                                dialWidgetValue.auxiliaries
                                            )
                                    }

                                    is ZIotDialValueState.Loading -> Unit
                                    is ZIotDialValueState.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    mapOfSingleDataPoint.let {
                                        val oldWidget = mapOfSingleDataPoint[index]
                                        if (oldWidget is ZIotDialsData) {
                                            oldWidget.data.value =
                                                ZIotDialMetaData.Success(widgetData.data)
                                        }
                                        mapOfSingleDataPoint[index] = oldWidget
                                    }
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotMultiCircularDial -> {
                            // Multi circular dials hold a map from measure id to value text.
                            // liveMultiCircularDataReturnMethod overwrites the keys the batch
                            // names and keeps the rest.
                            if (widgetData.data.isLive) {

                                val dialWidgetValue = widgetData.data.dialData.value

                                when (dialWidgetValue) {
                                    is ZIotMultiDialValueState.Idle -> {
                                        // The Idle map is the base of the merge. A measure id that
                                        // is not already a key produces no new entry.
                                        val isStreamingCurrentData =
                                            liveMultiCircularDataReturnMethod(
                                                dataPointValueArray,
                                                dialWidgetValue.data,
                                                widgetData.data.viewConfig,
                                                widgetData.data.isLiveStream.value
                                            )
                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )
                                        // Map equality compares each key and value, so {a=1,b=2}
                                        // against {a=1,b=2} leaves the time as it was. Unlike
                                        // other dials, Idle still moves to Success, and maxValue
                                        // is kept.
                                        if (dialWidgetValue.data != newDataPointValueArray &&
                                            liveTimeStamp != 0L
                                        ) {
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }
                                        widgetData.data.dialData.value =
                                            ZIotMultiDialValueState.Success(
                                                newDataPointValueArray,
                                                dialWidgetValue.maxValue
                                            )
                                    }

                                    is ZIotMultiDialValueState.Success -> {
                                        // Success merges into the map already shown, so values
                                        // from earlier batches stay until the batch names their
                                        // key again.
                                        val isStreamingCurrentData =
                                            liveMultiCircularDataReturnMethod(
                                                dataPointValueArray,
                                                dialWidgetValue.data,
                                                widgetData.data.viewConfig,
                                                widgetData.data.isLiveStream.value
                                            )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second


                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // A changed map and a nonzero time are both needed before
                                        // the time is stamped.
                                        if (dialWidgetValue.data != newDataPointValueArray &&
                                            liveTimeStamp != 0L
                                        ) {
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        // maxValue from the current state is carried into the new
                                        // Success. The batch never changes the dial's range.
                                        widgetData.data.dialData.value =
                                            ZIotMultiDialValueState.Success(
                                                newDataPointValueArray,
                                                dialWidgetValue.maxValue
                                            )
                                    }

                                    is ZIotMultiDialValueState.Loading -> Unit
                                    is ZIotMultiDialValueState.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    mapOfSingleDataPoint.let {
                                        val oldWidget = mapOfSingleDataPoint[index]
                                        if (oldWidget is ZIotDialsData) {
                                            oldWidget.data.value =
                                                ZIotDialMetaData.Success(widgetData.data)
                                        }
                                        mapOfSingleDataPoint[index] = oldWidget
                                    }
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotProgressDial -> {
                            // Progress dials use the same dial entry merge and the same Idle rules
                            // as full dials.
                            if (widgetData.data.isLive) {

                                val dialWidgetValue = widgetData.data.dialData.value

                                when (dialWidgetValue) {
                                    is ZIotDialValueState.Idle -> {
                                        // The auxiliaries built from the view config's min, max
                                        // and target go into the state only if the Idle entries
                                        // change.
                                        val auxiliaries = getIdleAuxiliaries(widgetData.data.viewConfig)

                                        val isStreamingCurrentData =
                                            liveDialEntryReturnMethod(
                                                dataPointValueArray,
                                                dialWidgetValue.data.entryList,
                                                widgetData.data.viewConfig.measureData,
                                                widgetData.data.isLiveStream.value
                                            )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // As with the other dials, equal entry lists keep a
                                        // progress dial in Idle.
                                        if (dialWidgetValue.data.entryList != newDataPointValueArray) {
                                            val dialDataMap = DialDataMap(newDataPointValueArray)
                                            if(liveTimeStamp != 0L){
                                                widgetData.data.liveTimeStamp.value = liveTimeStamp
                                            }
                                            widgetData.data.dialData.value =
                                                ZIotDialValueState.Success(
                                                    dialDataMap,
                                                    auxiliaries
                                                )
                                        }
                                    }

                                    is ZIotDialValueState.Success -> {
                                        val isStreamingCurrentData = liveDialEntryReturnMethod(
                                            dataPointValueArray,
                                            dialWidgetValue.data.entryList,
                                            widgetData.data.viewConfig.measureData,
                                            widgetData.data.isLiveStream.value
                                        )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // A new DialDataMap is built on every batch in Success,
                                        // even when the entries did not change.
                                        val dialDataMap = DialDataMap(newDataPointValueArray)

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        if (dialWidgetValue.data.entryList != newDataPointValueArray &&
                                            liveTimeStamp != 0L
                                        ) {
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        widgetData.data.dialData.value =
                                            ZIotDialValueState.Success(
                                                dialDataMap,
                                                dialWidgetValue.auxiliaries
                                            )
                                    }

                                    is ZIotDialValueState.Loading -> Unit
                                    is ZIotDialValueState.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    mapOfSingleDataPoint.let {
                                        val oldWidget = mapOfSingleDataPoint[index]
                                        if (oldWidget is ZIotDialsData) {
                                            oldWidget.data.value =
                                                ZIotDialMetaData.Success(widgetData.data)
                                        }
                                        mapOfSingleDataPoint[index] = oldWidget
                                    }
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotThresholdDial -> {
                            // Threshold dials follow the full dial steps. The view config's
                            // measures drive the merge, and its min, max and target give the Idle
                            // auxiliaries.
                            if (widgetData.data.isLive) {
                                val dialWidgetValue = widgetData.data.dialData.value
                                val currentValueColor = widgetData.data.currentValueColor.value.toInt()
                                when (dialWidgetValue) {
                                    is ZIotDialValueState.Idle -> {
                                        val auxiliaries = getIdleAuxiliaries(widgetData.data.viewConfig)

                                        // Every entry list must hold at least one entry, because
                                        // the helper reads each list's first entry whether or not
                                        // the list is matched.
                                        val isStreamingCurrentData =
                                            liveDialEntryReturnMethod(
                                                dataPointValueArray,
                                                dialWidgetValue.data.entryList,
                                                widgetData.data.viewConfig.measureData,
                                                widgetData.data.isLiveStream.value
                                            )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )
                                        // Only a changed entry list moves the threshold dial to
                                        // Success and stamps the time.
                                        if (dialWidgetValue.data.entryList != newDataPointValueArray ) {
                                            val dialDataMap = DialDataMap(newDataPointValueArray)
                                            if(liveTimeStamp != 0L){
                                                widgetData.data.liveTimeStamp.value = liveTimeStamp
                                            }
                                            widgetData.data.dialData.value =
                                                ZIotDialValueState.Success(
                                                    dialDataMap,
                                                    auxiliaries
                                                )
                                        }
                                    }

                                    is ZIotDialValueState.Success -> {
                                        val isStreamingCurrentData = liveDialEntryReturnMethod(
                                            dataPointValueArray,
                                            dialWidgetValue.data.entryList,
                                            widgetData.data.viewConfig.measureData,
                                            widgetData.data.isLiveStream.value
                                        )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        val dialDataMap = DialDataMap(newDataPointValueArray)

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // The threshold dial's time is stamped only for changed
                                        // entries with a nonzero time.
                                        if (dialWidgetValue.data.entryList != newDataPointValueArray &&
                                            liveTimeStamp != 0L
                                        ) {
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        widgetData.data.dialData.value =
                                            ZIotDialValueState.Success(
                                                dialDataMap,
                                                dialWidgetValue.auxiliaries
                                            )
                                    }

                                    is ZIotDialValueState.Loading -> Unit
                                    is ZIotDialValueState.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    mapOfSingleDataPoint.let {
                                        val oldWidget = mapOfSingleDataPoint[index]
                                        if (oldWidget is ZIotDialsData) {
                                            oldWidget.data.value =
                                                ZIotDialMetaData.Success(widgetData.data)
                                        }
                                        mapOfSingleDataPoint[index] = oldWidget
                                    }
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotSemiDial -> {
                            // Semi dials repeat the full dial steps, with the same entry merge and
                            // the same auxiliaries rules.
                            if (widgetData.data.isLive) {

                                val dialWidgetValue = widgetData.data.dialData.value

                                when (dialWidgetValue) {
                                    is ZIotDialValueState.Idle -> {
                                        val auxiliaries = getIdleAuxiliaries(widgetData.data.viewConfig)

                                        val isStreamingCurrentData =
                                            liveDialEntryReturnMethod(
                                                dataPointValueArray,
                                                dialWidgetValue.data.entryList,
                                                widgetData.data.viewConfig.measureData,
                                                widgetData.data.isLiveStream.value
                                            )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // An unchanged semi dial stays Idle, so its auxiliaries
                                        // from the view config are not yet stored.
                                        if (dialWidgetValue.data.entryList != newDataPointValueArray) {
                                            val dialDataMap = DialDataMap(newDataPointValueArray)
                                            if(liveTimeStamp != 0L){
                                                widgetData.data.liveTimeStamp.value = liveTimeStamp
                                            }
                                            widgetData.data.dialData.value =
                                                ZIotDialValueState.Success(
                                                    dialDataMap,
                                                    auxiliaries
                                                )
                                        }
                                    }

                                    is ZIotDialValueState.Success -> {
                                        val isStreamingCurrentData = liveDialEntryReturnMethod(
                                            dataPointValueArray,
                                            dialWidgetValue.data.entryList,
                                            widgetData.data.viewConfig.measureData,
                                            widgetData.data.isLiveStream.value
                                        )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        val dialDataMap = DialDataMap(newDataPointValueArray)

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // The time needs both a change in the entries and a
                                        // nonzero time.
                                        if (dialWidgetValue.data.entryList != newDataPointValueArray &&
                                            liveTimeStamp != 0L
                                        ) {
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        widgetData.data.dialData.value =
                                            ZIotDialValueState.Success(
                                                dialDataMap,
                                                dialWidgetValue.auxiliaries
                                            )
                                    }

                                    is ZIotDialValueState.Loading -> Unit
                                    is ZIotDialValueState.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    mapOfSingleDataPoint.let {
                                        val oldWidget = mapOfSingleDataPoint[index]
                                        if (oldWidget is ZIotDialsData) {
                                            oldWidget.data.value =
                                                ZIotDialMetaData.Success(widgetData.data)
                                        }
                                        mapOfSingleDataPoint[index] = oldWidget
                                    }
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotSolidDial -> {
                            // Solid dials use the same merge as full dials. The Success branch
                            // also logs the merged entries.
                            if (widgetData.data.isLive) {

                                val dialWidgetValue = widgetData.data.dialData.value

                                when (dialWidgetValue) {
                                    is ZIotDialValueState.Idle -> {
                                        val auxiliaries = getIdleAuxiliaries(widgetData.data.viewConfig)

                                        val isStreamingCurrentData =
                                            liveDialEntryReturnMethod(
                                                dataPointValueArray,
                                                dialWidgetValue.data.entryList,
                                                widgetData.data.viewConfig.measureData,
                                                widgetData.data.isLiveStream.value
                                            )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // The move to Success and the time stamp for a solid dial
                                        // happen only when the merged entries differ from the Idle
                                        // ones.
                                        if (dialWidgetValue.data.entryList != newDataPointValueArray) {
                                            val dialDataMap = DialDataMap(newDataPointValueArray)
                                            if(liveTimeStamp != 0L){
                                                widgetData.data.liveTimeStamp.value = liveTimeStamp
                                            }
                                            widgetData.data.dialData.value =
                                                ZIotDialValueState.Success(
                                                    dialDataMap,
                                                    auxiliaries
                                                )
                                        }
                                    }

                                    is ZIotDialValueState.Success -> {
                                        val isStreamingCurrentData = liveDialEntryReturnMethod(
                                            dataPointValueArray,
                                            dialWidgetValue.data.entryList,
                                            widgetData.data.viewConfig.measureData,
                                            widgetData.data.isLiveStream.value
                                        )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // The new DialDataMap wraps the merged lists. Each matched
                                        // list now holds one entry with the live value and the
                                        // values carried over from the old first entry.
                                        val dialDataMap = DialDataMap(newDataPointValueArray)

                                        Log.e(
                                            "solidData_method",
                                            "Updated entries -> $newDataPointValueArray"
                                        )

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // The solid dial's time follows the same
                                        // changed-and-nonzero rule as the other dials.
                                        if (dialWidgetValue.data.entryList != newDataPointValueArray &&
                                            liveTimeStamp != 0L
                                        ) {
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        widgetData.data.dialData.value =
                                            ZIotDialValueState.Success(
                                                dialDataMap,
                                                dialWidgetValue.auxiliaries
                                            )
                                    }

                                    is ZIotDialValueState.Loading -> Unit
                                    is ZIotDialValueState.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    mapOfSingleDataPoint.let {
                                        val oldWidget = mapOfSingleDataPoint[index]
                                        if (oldWidget is ZIotDialsData) {
                                            oldWidget.data.value =
                                                ZIotDialMetaData.Success(widgetData.data)
                                        }
                                        mapOfSingleDataPoint[index] = oldWidget
                                    }
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }
                    }
                }
            }
        }

        is ZIotCustomShapeData -> {
            // Custom shapes are patched only in Success. The other load states return the list as
            // given.
            when (val widgetData = aWidget.data.value) {
                is ZIotCustomShapeMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCustomShapeMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCustomShapeMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotCustomShapeMetaData.Success -> {
                    when (widgetData.data) {

                        is EmptyCustomShapeWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotShapeCircle -> {
                            // Circle, tank and battery shapes all use liveTankDataReturnMethod.
                            // The shape's map from measure id to value keeps its keys, and keys
                            // named in the batch take the new value.
                            if (widgetData.data.isLive) {
                                val shapeWidgetValue = widgetData.data.customShapeData.value

                                when (shapeWidgetValue) {
                                    is ZIotCustomShapeValueState.Idle -> {
                                        // The Idle map is merged directly, and the result is
                                        // stored as Success whether or not anything changed.
                                        val isStreamingCurrentData = liveTankDataReturnMethod(
                                            dataPointValueArray,
                                            shapeWidgetValue.data,
                                            widgetData.data.viewConfig.measureData,
                                            widgetData.data.isLiveStream.value
                                        )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // Shapes stamp the time on every batch with a nonzero
                                        // time, even when no value changed. The dials, by
                                        // contrast, check for a change first.
                                        if(liveTimeStamp != 0L){
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        widgetData.data.customShapeData.value =
                                            ZIotCustomShapeValueState.Success(
                                                newDataPointValueArray
                                            )

                                    }

                                    is ZIotCustomShapeValueState.Success -> {
                                        val isStreamingCurrentData = liveTankDataReturnMethod(
                                            dataPointValueArray,
                                            shapeWidgetValue.data,
                                            widgetData.data.viewConfig.measureData,
                                            widgetData.data.isLiveStream.value
                                        )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        if(liveTimeStamp != 0L){
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        widgetData.data.customShapeData.value =
                                            ZIotCustomShapeValueState.Success(
                                                newDataPointValueArray
                                            )
                                    }

                                    is ZIotCustomShapeValueState.Loading -> Unit
                                    is ZIotCustomShapeValueState.Error -> Unit
                                }

                                // The write-back builds updatedList from data but returns data.
                                // The shape object is the same in both lists, so the meta state
                                // assignment is what the caller sees.
                                val id = aWidget.id
                                val index = data.indexOfFirst { it.id == id }
                                if (index != -1) {
                                    val updatedList = mutableListOf<ZIotWidget>()
                                    updatedList.addAll(data)
                                    val itemToUpdate = data[index]

                                    val existingState = itemToUpdate

                                    if (existingState is ZIotCustomShapeData) {
                                        existingState.data.value =
                                            ZIotCustomShapeMetaData.Success(widgetData.data)
                                    }

                                    updatedList[index] = existingState
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotShapeTank -> {
                            // Tank shapes use the same map merge and the same time rule as
                            // circles.
                            if (widgetData.data.isLive) {
                                val shapeWidgetValue = widgetData.data.customShapeData.value

                                when (shapeWidgetValue) {
                                    is ZIotCustomShapeValueState.Idle -> {
                                        // Values in the tank's map are stored as the live point's
                                        // text. No number parsing happens here, so non-numeric
                                        // values pass through unchanged.
                                        val isStreamingCurrentData = liveTankDataReturnMethod(
                                            dataPointValueArray,
                                            shapeWidgetValue.data,
                                            widgetData.data.viewConfig.measureData,
                                            widgetData.data.isLiveStream.value
                                        )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        if(liveTimeStamp != 0L){
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        widgetData.data.customShapeData.value =
                                            ZIotCustomShapeValueState.Success(
                                                newDataPointValueArray
                                            )

                                    }

                                    is ZIotCustomShapeValueState.Success -> {
                                        // Success merges into the tank's current map, so keys the
                                        // batch leaves out keep their last value.
                                        val isStreamingCurrentData = liveTankDataReturnMethod(
                                            dataPointValueArray,
                                            shapeWidgetValue.data,
                                            widgetData.data.viewConfig.measureData,
                                            widgetData.data.isLiveStream.value
                                        )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        // The streaming flag is recomputed from the entity id and
                                        // this batch, as in the circle and battery paths.
                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        if(liveTimeStamp != 0L){
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        widgetData.data.customShapeData.value =
                                            ZIotCustomShapeValueState.Success(
                                                newDataPointValueArray
                                            )
                                    }

                                    is ZIotCustomShapeValueState.Loading -> Unit
                                    is ZIotCustomShapeValueState.Error -> Unit
                                }

                                // Same write-back as for the circle. The meta state of the widget
                                // found by id is set to Success around the tank object.
                                val id = aWidget.id
                                val index = data.indexOfFirst { it.id == id }
                                if (index != -1) {
                                    val updatedList = mutableListOf<ZIotWidget>()
                                    updatedList.addAll(data)
                                    val itemToUpdate = data[index]

                                    val existingState = itemToUpdate

                                    if (existingState is ZIotCustomShapeData) {
                                        existingState.data.value =
                                            ZIotCustomShapeMetaData.Success(widgetData.data)
                                    }

                                    updatedList[index] = existingState
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotShapeBattery -> {
                            // Battery shapes share the circle and tank path in full.
                            if (widgetData.data.isLive) {
                                val shapeWidgetValue = widgetData.data.customShapeData.value

                                when (shapeWidgetValue) {
                                    is ZIotCustomShapeValueState.Idle -> {
                                        // The battery's Idle map is merged and stored as Success
                                        // on the first batch that reaches it.
                                        val isStreamingCurrentData = liveTankDataReturnMethod(
                                            dataPointValueArray,
                                            shapeWidgetValue.data,
                                            widgetData.data.viewConfig.measureData,
                                            widgetData.data.isLiveStream.value
                                        )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        if(liveTimeStamp != 0L){
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        widgetData.data.customShapeData.value =
                                            ZIotCustomShapeValueState.Success(
                                                newDataPointValueArray
                                            )

                                    }

                                    is ZIotCustomShapeValueState.Success -> {
                                        // Keys outside the battery's current map are not added,
                                        // even when the batch names a matching measure.
                                        val isStreamingCurrentData = liveTankDataReturnMethod(
                                            dataPointValueArray,
                                            shapeWidgetValue.data,
                                            widgetData.data.viewConfig.measureData,
                                            widgetData.data.isLiveStream.value
                                        )

                                        val newDataPointValueArray =
                                            isStreamingCurrentData.first

                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        if(liveTimeStamp != 0L){
                                            widgetData.data.liveTimeStamp.value = liveTimeStamp
                                        }

                                        widgetData.data.customShapeData.value =
                                            ZIotCustomShapeValueState.Success(
                                                newDataPointValueArray
                                            )
                                    }

                                    is ZIotCustomShapeValueState.Loading -> Unit
                                    is ZIotCustomShapeValueState.Error -> Unit
                                }

                                // The battery write-back finds the widget by id and reassigns its
                                // meta state. The list returned is data.
                                val id = aWidget.id
                                val index = data.indexOfFirst { it.id == id }
                                if (index != -1) {
                                    val updatedList = mutableListOf<ZIotWidget>()
                                    updatedList.addAll(data)
                                    val itemToUpdate = data[index]

                                    val existingState = itemToUpdate

                                    if (existingState is ZIotCustomShapeData) {
                                        existingState.data.value =
                                            ZIotCustomShapeMetaData.Success(widgetData.data)
                                    }

                                    updatedList[index] = existingState
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }
                    }
                }
            }
        }

        is ZIotImageCardData -> {
            // Image cards are patched only in Success. The other load states return the list as
            // given.
            when (val widgetData = aWidget.data.value) {
                is ZIotImageCardMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotImageCardMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotImageCardMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotImageCardMetaData.Success -> {

                    when (widgetData.data) {
                        is EmptyImageCardWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }

                        is ZIotImageComparisonCardWidget -> {
                            // Image comparison cards follow the comparison card path but never
                            // touch liveTimeStamp.
                            if (widgetData.data.isLive) {
                                val imgComparisonWidgetValue = widgetData.data.cardValue.value
                                val color = widgetData.data.color
                                // Only the value of the last measure with a point in the batch is
                                // used. An empty result means no measure matched.
                                val isStreamingNewResponseData = liveComparisonDataReturnMethod(
                                    dataPointValueArray,
                                    widgetData.data.measureData,
                                    widgetData.data.isLiveStream.value
                                )

                                val extractedComparisonCard = isStreamingNewResponseData.first
                                val updatedIsLiveCheck = isStreamingNewResponseData.second

                                widgetData.data.isLiveStream.value =
                                    getLiveUpdateValidation(
                                        widgetData.data.entityObject.id,
                                        dataPointValueArray,
                                        widgetData.data.isLiveStream.value
                                    )

                                // With no matching value the image comparison keeps its current
                                // comparison and color.
                                if (extractedComparisonCard.isNotEmpty()) {
                                    when (imgComparisonWidgetValue) {
                                        is ZIotComparisonCardValueState.Idle, is ZIotComparisonCardValueState.Success -> {
                                            val newResponseData = getComparisonCardLiveWidgetResponseData(
                                                extractedComparisonCard.toDouble(),
                                                widgetData.data.measureData,
                                                imgComparisonWidgetValue
                                            )

                                            widgetData.data.cardValue.value =
                                                ZIotComparisonCardValueState.Success(newResponseData)
                                            color.value = getComparisonCardColorCondition(
                                                widgetData.data.advancedOptions,
                                                widgetData.data.measureData,
                                                newResponseData
                                            )
                                        }

                                        is ZIotComparisonCardValueState.Loading -> {

                                        }

                                        is ZIotComparisonCardValueState.Error -> {

                                        }
                                    }
                                }

                                // Writes the image comparison card back into its widget's meta
                                // state. The list returned is data, which holds the same object.
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotImageCardData) {
                                        oldWidget.data.value =
                                            ZIotImageCardMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)

                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotImageWithStringMetricCardWidget -> {
                            // Image cards with a string metric take the raw text of the last
                            // matching measure. Only a card already in Success is updated; Idle,
                            // Loading and Error keep their state.
                            if (widgetData.data.isLive) {
                                val cardWidgetValue = widgetData.data.cardValue.value

                                val color = widgetData.data.color
                                // This card kind reuses the comparison helper only to pick one
                                // live value text; nothing is parsed as a number.
                                val isStreamingCurrentData = liveComparisonDataReturnMethod(
                                    dataPointValueArray,
                                    widgetData.data.measureData,
                                    widgetData.data.isLiveStream.value
                                )
                                val response = isStreamingCurrentData.first
                                val updatedLiveCheck = isStreamingCurrentData.second
                                widgetData.data.isLiveStream.value =
                                    getLiveUpdateValidation(
                                        widgetData.data.entityObject.id,
                                        dataPointValueArray,
                                        widgetData.data.isLiveStream.value
                                    )
                                if (response.isNotEmpty()) {
                                    when (cardWidgetValue) {
                                        is ZIotTextCardValueState.Idle,
                                        is ZIotTextCardValueState.Loading ,
                                        is ZIotTextCardValueState.Error -> {

                                        }

                                        is ZIotTextCardValueState.Success -> {
                                            // The color is chosen from the raw text and the card's
                                            // advanced options before the text is formatted for
                                            // display.
                                            val cardColor = getTextCardColorCondition(
                                                widgetData.data.advancedOptions,
                                                response
                                            )
                                            color.value = cardColor

                                            // firstOrNull cannot be null here: a non-empty
                                            // response means some measure matched, so measureData
                                            // has at least one item.
                                            val metricUnit = getTextJsonObjectBasedOnUiType(
                                                response,
                                                widgetData.data.uiType,
                                                widgetData.data.measureData.firstOrNull()?.measureDataId ?: ""
                                            )

                                            widgetData.data.cardValue.value = ZIotTextCardValueState.Success(metricUnit)
                                        }
                                    }
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotImageCardData) {
                                        oldWidget.data.value =
                                            ZIotImageCardMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)

                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotImageWithMetricCardWidget -> {
                            // Image cards with a metric use the card map merge, but neither the
                            // Idle nor the Success branch touches liveTimeStamp.
                            if (widgetData.data.isLive) {
                                val cardWidgetValue = widgetData.data.cardValue.value
                                val color = widgetData.data.color
                                when (cardWidgetValue) {
                                    is ZIotImageCardValueState.Idle -> {
                                        val oldCardWidgetValue = cardWidgetValue.data
                                        val isStreamingCurrentData =
                                            liveCardDataReturnMethod(
                                                dataPointValueArray,
                                                oldCardWidgetValue,
                                                widgetData.data.measureData,
                                                widgetData.data.isLiveStream.value
                                            )

                                        val newMap =
                                            isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )

                                        // Equal maps leave an Idle image metric card unchanged. A
                                        // change recolors it and moves it to Success.
                                        if (oldCardWidgetValue != newMap) {
                                            color.value = getCardColorCondition(
                                                widgetData.data.advancedOptions,
                                                widgetData.data.measureData,
                                                newMap,
                                                widgetData.data.isLive
                                            )
                                            widgetData.data.cardValue.value =
                                                ZIotImageCardValueState.Success(newMap)
                                        }
                                    }

                                    is ZIotImageCardValueState.Success -> {
                                        // In Success the merged map is stored and the color
                                        // recomputed on every batch.
                                        val isStreamingCurrentData = liveCardDataReturnMethod(
                                            dataPointValueArray,
                                            cardWidgetValue.data,
                                            widgetData.data.measureData,
                                            widgetData.data.isLiveStream.value
                                        )
                                        val newMap =
                                            isStreamingCurrentData.first
                                        val updatedIsLiveCheck =
                                            isStreamingCurrentData.second

                                        color.value = getCardColorCondition(
                                            widgetData.data.advancedOptions,
                                            widgetData.data.measureData,
                                            newMap,
                                            widgetData.data.isLive
                                        )
                                        widgetData.data.isLiveStream.value =
                                            getLiveUpdateValidation(
                                                widgetData.data.entityObject.id,
                                                dataPointValueArray,
                                                widgetData.data.isLiveStream.value
                                            )
                                        widgetData.data.cardValue.value =
                                            ZIotImageCardValueState.Success(newMap)
                                    }

                                    is ZIotImageCardValueState.Loading -> Unit
                                    is ZIotImageCardValueState.Error -> Unit
                                }
                                val mapOfSingleDataPoint = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfSingleDataPoint.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfSingleDataPoint[index]
                                    if (oldWidget is ZIotImageCardData) {
                                        oldWidget.data.value =
                                            ZIotImageCardMetaData.Success(widgetData.data)
                                    }
                                    mapOfSingleDataPoint[index] = oldWidget
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is ZIotSimpleImageCardWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }
                }
            }
        }

        is ZIotTableData -> {
            // Tables are patched only in Success. Only the assorted table kind takes live values.
            when (val widgetData = aWidget.data.value) {
                is ZIotTableMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTableMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTableMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTableMetaData.Success -> {
                    when (widgetData.data) {

                        is ZIotAssortedTableWidget -> {
                            // Idle and Success are handled alike for assorted tables. The table's
                            // flag is set from the helper's flag, not from
                            // getLiveUpdateValidation.
                            when (val tableWidgetValue = widgetData.data.tableValueState.value) {
                                is ZIotAssortTableValueState.Idle -> {
                                    // toMutableList gives the helper its own list, because
                                    // updateMeasureListWithLiveData rewrites the rows in place
                                    // with replaceAll.
                                    val measureToList = updateMeasureListWithLiveData(
                                        dataPointValueArray,
                                        tableWidgetValue.data.toMutableList(),
                                        widgetData.data.isLiveStream.value,
                                        widgetData.data.advancedOptionData,
                                        liveTimeStamp
                                    )
                                    // The table's flag turns true once any live row matched.
                                    // Otherwise it keeps its old value.
                                    widgetData.data.isLiveStream.value = measureToList.second
                                    // Idle tables move to Success on their first batch, even when
                                    // no row matched.
                                    widgetData.data.tableValueState.value =
                                        ZIotAssortTableValueState.Success(measureToList.first)
                                }

                                is ZIotAssortTableValueState.Success -> {
                                    val measureToList = updateMeasureListWithLiveData(
                                        dataPointValueArray,
                                        tableWidgetValue.data.toMutableList(),
                                        widgetData.data.isLiveStream.value,
                                        widgetData.data.advancedOptionData,
                                        liveTimeStamp
                                    )
                                    widgetData.data.isLiveStream.value = measureToList.second
                                    widgetData.data.tableValueState.value =
                                        ZIotAssortTableValueState.Success(measureToList.first)
                                }

                                is ZIotAssortTableValueState.Loading -> Unit
                                is ZIotAssortTableValueState.Error -> Unit
                            }
                            // Writes the table back into its meta state, looked up by id.
                            // currentList shares its objects with data, and data is returned.
                            val currentList = data.toMutableList()
                            val id = aWidget.id
                            val index = data.indexOfFirst { it.id == id }
                            if (index != -1) {
                                val oldValue = data[index]
                                if (oldValue is ZIotTableData) {
                                    oldValue.data.value =
                                        ZIotTableMetaData.Success(widgetData.data)
                                }
                                currentList[index] = oldValue
                            }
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
            }
        }

        is ZIotTimeData -> {
            // Time widgets take no live values here.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotTextCardData -> {
            // Text cards are patched only in Success, and only the kinds with and without an icon
            // take live values.
            when (val textcard = aWidget.data.value) {
                is ZIotTextCardMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTextCardMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTextCardMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotTextCardMetaData.Success -> {
                    when (val widget = textcard.data) {
                        is ZIotTextCard -> {return DashBoardContract.DashBoardWidgetState.Success(data)}

                        is ZIotTextCardWithIcon ->  {
                            // Text cards with an icon take the raw text of the last matching
                            // measure, format it by UI type and recolor the card. Only a card
                            // already in Success is updated.
                            if(widget.isLive){
                                val cardWidgetValue = widget.cardValue.value

                                val isStreamingNewResponseData = liveComparisonDataReturnMethod(
                                    dataPointValueArray,
                                    widget.measureData,
                                    widget.isLiveStream.value
                                )
                                val response = isStreamingNewResponseData.first
                                val updatedLiveCheck = isStreamingNewResponseData.second

                                // The flag is refreshed even when none of the card's measures is
                                // in the batch, so connection changes still reach the card.
                                widget.isLiveStream.value = getLiveUpdateValidation(
                                    widget.entityObject.id,
                                    dataPointValueArray,
                                    widget.isLiveStream.value
                                )
                                if (response.isNotEmpty()) {
                                    when (cardWidgetValue) {
                                        is ZIotTextCardValueState.Idle, is ZIotTextCardValueState.Error, is ZIotTextCardValueState.Loading -> {

                                        }

                                        is ZIotTextCardValueState.Success -> {
                                            val cardColor = getTextCardColorCondition(
                                                widget.advancedOptions,
                                                response
                                            )
                                            // measureData[0] is in range: the response is
                                            // non-empty only when some measure matched, so the
                                            // list has at least one item.
                                            val measureObj = widget.measureData[0]
                                            val newResponseData = getTextJsonObjectBasedOnUiType(
                                                response,
                                                widget.uiType,
                                                measureObj.measureDataId
                                            )

                                            // The time is stamped only when a new value was
                                            // applied and the batch carried a nonzero time.
                                            if(liveTimeStamp != 0L){
                                                widget.liveTimeStamp.value = liveTimeStamp
                                            }

                                            widget.cardValue.value =
                                                ZIotTextCardValueState.Success(newResponseData)
                                            widget.color.value = cardColor
                                        }
                                    }
                                }
                                // The card is found by id and its meta state reassigned.
                                // updatedList is built from data, while data is what gets
                                // returned.
                                val id = aWidget.id
                                val index = data.indexOfFirst { it.id == id }
                                if (index != -1) {
                                    val updatedList = mutableListOf<ZIotWidget>()
                                    updatedList.addAll(data)
                                    val ObjForUpdate = data[index]

                                    if (ObjForUpdate is ZIotTextCardData) {
                                        ObjForUpdate.data.value =
                                            ZIotTextCardMetaData.Success(widget)
                                    }

                                    updatedList[index] = ObjForUpdate
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }else{
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }
                        is ZIotTextCardWithoutIcon ->  {
                            // Text cards without an icon follow the same steps as those with one.
                            if(widget.isLive){
                                val cardWidgetValue = widget.cardValue.value

                                val isStreamingNewResponseData = liveComparisonDataReturnMethod(
                                    dataPointValueArray,
                                    widget.measureData,
                                    widget.isLiveStream.value
                                )
                                val response = isStreamingNewResponseData.first
                                val updatedLiveCheck = isStreamingNewResponseData.second
                                widget.isLiveStream.value =
                                    getLiveUpdateValidation(
                                        widget.entityObject.id,
                                        dataPointValueArray,
                                        widget.isLiveStream.value
                                    )
                                // An empty response leaves the value and the color as they were.
                                if (response.isNotEmpty()) {
                                    when (cardWidgetValue) {
                                        is ZIotTextCardValueState.Idle, is ZIotTextCardValueState.Error, is ZIotTextCardValueState.Loading -> {

                                        }

                                        is ZIotTextCardValueState.Success -> {
                                            val cardColor = getTextCardColorCondition(
                                                widget.advancedOptions,
                                                response
                                            )

                                            // Indexing [0] is in range for the same reason as in
                                            // the icon card: a non-empty response means a measure
                                            // matched.
                                            val measureObj = widget.measureData[0]
                                            val newResponseData = getTextJsonObjectBasedOnUiType(
                                                response,
                                                widget.uiType,
                                                measureObj.measureDataId
                                            )

                                            if(liveTimeStamp != 0L){
                                                widget.liveTimeStamp.value = liveTimeStamp
                                            }

                                            widget.cardValue.value =
                                                ZIotTextCardValueState.Success(newResponseData)
                                            widget.color.value = cardColor
                                        }
                                    }
                                }
                                val id = aWidget.id
                                val index = data.indexOfFirst { it.id == id }
                                if (index != -1) {
                                    val updatedList = mutableListOf<ZIotWidget>()
                                    updatedList.addAll(data)
                                    val ObjForUpdate = data[index]

                                    if (ObjForUpdate is ZIotTextCardData) {
                                        ObjForUpdate.data.value =
                                            ZIotTextCardMetaData.Success(widget)
                                    }

                                    updatedList[index] = ObjForUpdate
                                }
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }else{
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }
                        is EmptyTextCardWidget -> {return DashBoardContract.DashBoardWidgetState.Success(data)}
                    }
                }
            }
        }

        is ZIotCommandData -> {
            // Command widgets take no live values here.
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotMapDataCardData -> {
            // Map cards are patched only in Success. Only a live map widget moves its markers.
            when (val mapDataDashboard = aWidget.data.value) {
                is ZIotMapCardMetaData.Error -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotMapCardMetaData.Idle -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotMapCardMetaData.Loading -> {
                    return DashBoardContract.DashBoardWidgetState.Success(data)
                }

                is ZIotMapCardMetaData.Success -> {
                    when (val mapCardData = mapDataDashboard.data) {
                        is ZIotMapWidget -> {
                            if (mapCardData.isLive) {
                                val mapOfMapWidget = data.toMutableList()
                                val widgetId = aWidget.id
                                val index =
                                    mapOfMapWidget.indexOfFirst { it.id == widgetId }
                                if (index != -1) {
                                    val oldWidget = mapOfMapWidget[index]
                                    // myMarkers is a state holder. The list read from it is not
                                    // changed; a new marker list is built and wrapped in a new
                                    // state below.
                                    val latLongArr = mapCardData.myMarkers
                                    Log.e("latLongArr","--- lat long arr  $latLongArr --- $dataPointValueArray")
                                    val markerItems = latLongArr.value
                                    // Moves each marker that has a live "lat,long" value and turns it towards the new position.
                                    val updatedMarkerList = List(markerItems.size) {
                                        // Each marker is looked up in the batch by its data point
                                        // id, and the first point with that id is used.
                                        val markerItem = markerItems[it]
                                        // The lambda's data shadows the list parameter of the
                                        // outer function. Inside it, data is the live point for
                                        // this marker, or null when the batch has none.
                                        val data = dataPointValueArray.find { focus ->
                                            focus.dataPointId == markerItem.dataPointId
                                        }
                                        // The value must be text of the form lat,long, split on
                                        // commas. Part 0 is the latitude and part 1 the longitude.
                                        // A value without a comma throws
                                        // IndexOutOfBoundsException, and a non-numeric part throws
                                        // NumberFormatException. For example "12.5,77.1" moves the
                                        // marker to 12.5, 77.1.
                                        data?.let { point ->
                                            val latLongStr = point.dataPointValue.toString().split(",")
                                            Log.e("latLongArr","--- lat long arr ${latLongStr} $dataPointValueArray")
                                            // The old position is read before the copy, so
                                            // calculateBearing gets the heading from where the
                                            // marker was to where it moves.
                                            val old = LatLng(markerItem.lat,markerItem.long)
                                            markerItem.copy(
                                                lat = latLongStr[0].toDouble(),
                                                long = latLongStr[1].toDouble(),
                                                bearing =  calculateBearing(old,LatLng(latLongStr[0].toDouble(),latLongStr[1].toDouble()))
                                            )
                                        } ?: markerItem
                                    }
                                    // The map card is stored as a copy with a new state around the
                                    // new markers. The old marker state holder is left as it was.
                                    if (oldWidget is ZIotMapDataCardData) {
                                        oldWidget.data.value =
                                            ZIotMapCardMetaData.Success(mapCardData.copy(myMarkers = mutableStateOf(updatedMarkerList)))
                                    }
                                    mapOfMapWidget[index] = oldWidget
                                }
                                // This is the only branch that returns the copied list. It holds
                                // the same widget objects as data, and one of them was updated
                                // above.
                                return DashBoardContract.DashBoardWidgetState.Success(if (index != -1) mapOfMapWidget else data)
                            } else {
                                return DashBoardContract.DashBoardWidgetState.Success(data)
                            }
                        }

                        is LicenseRestrictCardWidget -> {
                            return DashBoardContract.DashBoardWidgetState.Success(data)
                        }
                    }
                }
            }
        }

        is ZIotCalendarData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotTimeLineData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotAlarmOverViewData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotCustomButtonData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

        is ZIotSigmaWidgetData -> {
            return DashBoardContract.DashBoardWidgetState.Success(data)
        }

    }
    // Reached only for a widget kind that none of the branches above matched. The list is returned
    // unchanged.
    return DashBoardContract.DashBoardWidgetState.Success(data)
}

// Replaces the widget with the given id by the result of [update].
private fun <T : ZIotWidget> updateOldWidget(
    widgets: MutableList<T>,
    widgetId: String,
    update: (T) -> T
) {
    // Only the first widget with that id is replaced. When no widget has it, the list is left as
    // it is.
    val index = widgets.indexOfFirst { it.id == widgetId }
    if (index != -1) {
        widgets[index] = update(widgets[index])
    }
}

/**
 * Builds the instance list for an image layout from one live batch. Every instance of oldData is
 * copied through, in order, and only the instance whose id equals the "meid" value is rebuilt.
 * With no "meid" point in the batch the result is a copy of oldData's instances.
 */
fun liveImageLayoutDataReturnMethod(
    dataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    oldData: ImageLayoutValueData
): MutableList<InstancesMeta> {
    val newList = mutableListOf<InstancesMeta>()

    // The value of the point with id "meid" is compared with each instance's id. The instance with
    // an equal id is the only one this batch can change.
    val isLive =
        dataPointValueArray.find {
            it.dataPointId == "meid"
        }

    // An "is_connected" point in the batch turns the update of the matched instance into a
    // connection change only.
    val isConnected =
        dataPointValueArray.find {
            it.dataPointId == "is_connected"
        }
    if (isLive != null) {
        oldData.value.forEach { meta ->
            var instanceMeta = meta
            if (isLive.dataPointValue == instanceMeta.id) {
                // With an "is_connected" point, only isConnectedToLive is set, from the value's
                // text. "true" in any letter case gives true and anything else false. The value
                // map and the row color are not touched.
                if (isConnected != null) {
                    instanceMeta = instanceMeta.copy(
                        isConnectedToLive = isConnected.dataPointValue.toString()
                            .toBoolean()
                    )
                }else{
                    // Without a connection point, the instance's value map is rebuilt from the
                    // batch, one entry per measure.
                    val valueMap = mutableListOf<ImageLayoutValueMeta>()
                    // valueMap is rebuilt by position, so entry i stays paired with measure i.
                    // Each branch below adds exactly one entry per measure; FIELD_MODEL_SUMMARY
                    // keeps the previous entry, or "--" if it never had one.
                    instanceMeta.measures.forEachIndexed { measureIndex, measure ->
                        var existingMeta = instanceMeta.valueMap.getOrNull(measureIndex)
                        // Measures not marked live keep their previous entry, or get "--" when
                        // there was none.
                        if (measure.is_live) {
                            // The layout's entity instance selection decides how a live point is
                            // found for a measure: by the measure's own data point id, or by any
                            // id in its dynamic instance list.
                            when (
                                oldData.entity_instance_selection
                            .toImageLayoutEntityInstanceSelectionType()) {
                                ImageLayoutEntityInstanceType.DEFAULT -> {
                                    val value = dataPointValueArray.find {
                                        it.dataPointId == measure.dataPointId
                                    }
                                    if (value != null) {
                                        // A new value keeps the color of the entry it replaces. If
                                        // that entry is missing or of another kind, the color is
                                        // Transparent.
                                        val color = (existingMeta as? ImageLayoutValueMeta.DatapointValueMeta)?.color ?: Color.Transparent
                                        valueMap.add(
                                            ImageLayoutValueMeta.DatapointValueMeta(value.dataPointValue, color)
                                        )
                                    } else {
                                        // A live measure with no point in this batch keeps its old
                                        // entry, so values from earlier batches stay on screen.
                                        existingMeta = existingMeta ?: ImageLayoutValueMeta.DatapointValueMeta("--", Color.Transparent)
                                        valueMap.add(existingMeta)
                                    }
                                }

                                ImageLayoutEntityInstanceType.DYNAMIC_INSTANCES -> {
                                    // find returns the first point in batch order whose id is in
                                    // the measure's dynamic list. If two listed ids are in one
                                    // batch, the earlier one wins.
                                    val value = dataPointValueArray.find { dp ->
                                        measure.dynamic_instances_dp_ids.contains(dp.dataPointId)
                                    }
                                    if (value != null) {
                                        val color = (existingMeta as? ImageLayoutValueMeta.DatapointValueMeta)?.color ?: Color.Transparent
                                        valueMap.add(
                                            ImageLayoutValueMeta.DatapointValueMeta(value.dataPointValue, color)
                                        )
                                    } else {
                                        existingMeta = existingMeta ?: ImageLayoutValueMeta.DatapointValueMeta("--", Color.Transparent)
                                        valueMap.add(existingMeta)
                                    }
                                }

                                ImageLayoutEntityInstanceType.FIELD_MODEL_SUMMARY -> {
                                    // currently not implemented for live data
                                    existingMeta = existingMeta ?: ImageLayoutValueMeta.DatapointValueMeta("--", Color.Transparent)
                                    valueMap.add(existingMeta)
                                }
                            }
                        } else {
                            existingMeta = existingMeta ?: ImageLayoutValueMeta.DatapointValueMeta("--", Color.Transparent)
                            valueMap.add(existingMeta)
                        }
                    }
                    Log.e("valueMapImageLayout", "--- new value map $valueMap")
                    // Only an ImageSummaryViewColor transition carries color conditions. Any other
                    // kind leaves conditions null and the row color Transparent.
                    val conditions = (instanceMeta.color_transition_config as? ImageLayoutColorState.ImageSummaryViewColor)?.colorConfMeta?.conditions

                    // Pick the live colour from the colour conditions matching the numeric values
                    var currentColor: Color = Color.Transparent
                    if (conditions != null) {
                        var matchedIndex = -1
                        // matchedIndex is shared across all values, so the highest-index condition
                        // matched by any numeric value decides the color. Example: conditions
                        // [0..50 red, 40..100 green] with values 45 and 10. 45 matches both, so
                        // green at index 1 is chosen. 10 matches only index 0, which is not above
                        // 1, so the color stays green.
                        valueMap.forEach { currentItem ->
                            if (currentItem is ImageLayoutValueMeta.DatapointValueMeta) {
                                // Values that do not parse as numbers, such as "--", are skipped
                                // and cannot pick a color.
                                val valNum = currentItem.value.toString().toDoubleOrNull()

                                if (valNum != null) {
                                    // Loop through each condition
                                    conditions.forEachIndexed { index, condition ->
                                        val rangeList = condition.value as? List<*> ?: return@forEachIndexed
                                        // A condition's value must be a list of at least two
                                        // items, read as min and max. Both bounds are inclusive,
                                        // and a bound that fails to parse skips the condition.
                                        if (rangeList.size >= 2) {
                                            val min = rangeList[0].toString().toDoubleOrNull()
                                            val max = rangeList[1].toString().toDoubleOrNull()

                                            // If value falls within range
                                            if (min != null && max != null && valNum >= min && valNum <= max) {
                                                // Take the **last matching condition**
                                                if (index > matchedIndex) {
                                                    currentColor = condition.color
                                                    matchedIndex = index
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Rebuilt instances are always marked connected. They get the matched row
                    // color, or Transparent when no condition matched.
                    instanceMeta = instanceMeta.copy(
                        valueMap = valueMap,
                        isConnectedToLive = true,
                        rowColor = currentColor
                    )
                }
            }
            // Every instance goes into the result, changed or not, so the output lines up with
            // oldData.value position by position.
            newList.add(instanceMeta)
        }
    } else {
        // Without a "meid" point the instances are copied as they are, connection flags included.
        newList.addAll(oldData.value)
    }
    return newList
}

/**
 * Returns widgets itself when no element has widgetId. Otherwise it returns a new list where the
 * first match is replaced by update's result and every other element is the same object; widgets
 * is not changed.
 */
private inline fun <reified T : ZIotWidget> updateLiveSingleWidget(
    widgets: List<T>,
    widgetId: String,
    crossinline update: (T) -> T
): List<T> {
    val index = widgets.indexOfFirst { it.id == widgetId }
    if (index == -1) return widgets
    return buildList {
        addAll(widgets)
        this[index] = update(widgets[index])
    }
}

/**
 * Applies a live batch to an assorted table's rows, each a measure paired with its shown value. It
 * returns the same row list, rewritten, and a flag that is true if any live row matched.
 */
fun updateMeasureListWithLiveData(
    liveDataList: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    measureValueList: MutableList<Pair<MeasureData, AssortData>>,
    isLiveStream: Boolean,
    advancedOptionData: AdvancedOptionData,
    lastUpdateTime: Long,
): Pair<List<Pair<MeasureData, AssortData>>, Boolean> {
    var isLiveStreamMet = isLiveStream
    var measureIndex = 0
    // replaceAll rewrites measureValueList in place, and the caller in this file passes it a copy.
    // measureIndex follows the row position and is the index handed to getColorRuleApplyData1.
    measureValueList.replaceAll { pair ->
        val index = measureIndex++
        val liveDataPoint = liveDataList.find {
            it.dataPointId == pair.first.id
        }
        Log.e("getColorRuleApplyData","---color4--"+liveDataPoint)
        // A row takes the live value only if a point has its id and the row is marked live. A row
        // that is not live keeps its AssortData even when the batch names it.
        if (liveDataPoint != null && pair.first.isLive) {
            isLiveStreamMet = true
            Log.e("getColorRuleApplyData","---color3--"+pair.first.entityIndex)
            // The color rule sees the raw value text, the row position and the row's data type
            // group. The shown value is formatted separately from the same text.
            val colorRuleApplyData = getColorRuleApplyData1(liveDataPoint.dataPointValue.toString(), advancedOptionData, index, pair.first.dataTypeGroup)
            // Every row, matched or not, gets a new streaming flag state computed from its own
            // instance id. Rows of different instances can therefore end up with different flags.
            pair.first.copy(
                isLiveStream = mutableStateOf(
                    getLiveUpdateValidation(
                        widgetEntityId = pair.first.instanceObject.id,
                        dataPointValueArray = liveDataList,
                        isLiveStream = pair.first.isLiveStream.value
                    )
                )
            ) to AssortData(
                value = getValueFormatDataString(liveDataPoint.dataPointValue.toString(),  pair.first.dataTypeGroup),
                colorValue = colorRuleApplyData,
                lastTime = lastUpdateTime
            )
        } else {
            pair.first.copy(
                isLiveStream = mutableStateOf(
                    getLiveUpdateValidation(
                        widgetEntityId = pair.first.instanceObject.id,
                        dataPointValueArray = liveDataList,
                        isLiveStream = pair.first.isLiveStream.value
                    )
                )
            ) to pair.second
        }
    }
    // The list returned is the same object that was passed in. The flag is the input flag unless
    // some live row matched.
    return Pair(measureValueList, isLiveStreamMet)
}

/**
 * Merges a batch into a shape's map from measure id to value text. The first returned item holds
 * only the keys of entryList; the second is true if any point matched a measure.
 */
fun liveTankDataReturnMethod(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList: Map<String, String>,
    cardMeasureData: List<ZIotDialData>,
    isLiveStream: Boolean
): Pair<Map<String, String>,Boolean> {
    // map collects id to value for measures named in the batch. When two points carry the same id,
    // the later one wins.
    val map = mutableMapOf<String,String>()
    val currentTime = Calendar.getInstance().time
    val lastModifiedAtString =
        SimpleDateFormat("MMM dd hh:mm:ss aaa").format(
            currentTime
        )
    var isLiveStreamMet = isLiveStream
    // Points whose id matches none of the measures are ignored.
    for (i in DataPointValueArray) {
        cardMeasureData.find { dialData ->
            dialData.id == i.dataPointId
        }?.apply {
            map[id] = i.dataPointValue.toString()
            isLiveStreamMet = true
        }
    }
    val updatedEntryList = mutableMapOf<String, String>()
    // Only keys already in entryList come out, in entryList's order. A measure the batch names but
    // entryList lacks adds no key, though it still sets the flag. Example: entryList {a=1, b=2}
    // and a batch with a=5 and c=9 for measures a and c give {a=5, b=2} and true.
    for ((key, value) in entryList) {
        if (map.containsKey(key)) {
            val newValue = map[key] ?: value
            updatedEntryList[key] = newValue
        } else {
            updatedEntryList[key] = value
        }
    }
    return Pair(updatedEntryList,isLiveStreamMet)
}

/**
 * Does the same merge as liveTankDataReturnMethod for multi circular dial measures, returning a
 * mutable map with entryList's keys and the match flag.
 */
fun liveMultiCircularDataReturnMethod(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList: Map<String, String>,
    cardMeasureData: List<ZIotCircularDialData>,
    isLiveStream: Boolean
): Pair<MutableMap<String, String>,Boolean> {
    val map = mutableMapOf<String,String>()
    val currentTime = Calendar.getInstance().time
    val lastModifiedAtString =
        SimpleDateFormat("MMM dd hh:mm:ss aaa").format(
            currentTime
        )
    var isLiveStreamMet = isLiveStream
    // For every point in the batch, the first measure with the same id decides whether the point's
    // text goes into the lookup map.
    for (i in DataPointValueArray) {
        cardMeasureData.find { dialData ->
            dialData.id == i.dataPointId
        }?.apply {
            map[id] = i.dataPointValue.toString()
            isLiveStreamMet = true
        }
    }
    val updatedEntryList = mutableMapOf<String, String>()
    // The output copies entryList key by key, so the dial's map never gains or loses keys here.
    for ((key, value) in entryList) {
        if (map.containsKey(key)) {
            val newValue = map[key] ?: value
            updatedEntryList[key] = newValue
        } else {
            updatedEntryList[key] = value
        }
    }
    return Pair(updatedEntryList,isLiveStreamMet)
}

// Helper functions of the live dashboard: they match live data point values to
// chart, dial, card and comparison entries and build the updated lists and
// validation flag.
fun liveCircularDialEntryReturnMethod(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList :   List<List<ZCircularDialEntry>> ,
    chartMeasureData: List<ZIotCircularDialData > ,
    isLiveStream : Boolean
)  :Pair<List<List<ZCircularDialEntry>>, Boolean> {
    // The flag starts from the input and only ever turns true, never false.
    var updatedIsLiveStream = isLiveStream
    val entryLiveList = ArrayList<List<ZCircularDialEntry>>()
    // entryLiveMap is keyed by measure position, so entry list i receives the value of measure i.
    // When two points map to one measure, the later one wins.
    val entryLiveMap = mutableMapOf<Int, ZCircularDialEntry>()

    val currentDate = Calendar.getInstance().time
    val dateFormat = SimpleDateFormat("MMM dd hh:mm:ss aaa")
    val formattedDate = dateFormat.format(currentDate)

    DataPointValueArray.forEach { liveDataPoint ->
        val index = chartMeasureData.indexOfFirst {
            it.id == liveDataPoint.dataPointId
        }

        if (index != -1) {

            val zEntry = ZCircularDialEntry(
                formattedDate,
                liveDataPoint.dataPointValue.toString().toDouble()
            )


            entryLiveMap[index] = zEntry

            updatedIsLiveStream = true
        }
    }

    // Entry lists with no live point, including any past the measure count, are copied unchanged.
    // A matched list is replaced by a single entry. Example: lists [[e1,e2],[e3]] and a point for
    // measure 1 give [[e1,e2],[new]].
    entryList.forEachIndexed { index, list ->

        val newEntryLiveList = list.toMutableList()
        val entryValue = entryLiveMap[index]

        if(entryValue != null)
        {

            newEntryLiveList.clear()
            newEntryLiveList.add(entryValue)

        }
        entryLiveList.add(newEntryLiveList)

    }


    return (entryLiveList to updatedIsLiveStream)
}

/**
 * Merges a batch into a dial's entry lists by measure position. A matched list becomes one new
 * entry that also carries the extra values of the list's old first entry.
 */
fun liveDialEntryReturnMethod(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList :   List<List<ZDialEntry>>,
    chartMeasureData: List<ZIotDialData > ,
    isLiveStream : Boolean
)  :Pair< List<List<ZDialEntry>>, Boolean> {
    var updatedIsLiveStream = isLiveStream
    // Keyed by the position of the measure in chartMeasureData. A later point for the same measure
    // overwrites an earlier one.
    val entryLiveMap = mutableMapOf<Int, ZDialEntry>()

    val currentDate = Calendar.getInstance().time
    val dateFormat = SimpleDateFormat("MMM dd hh:mm:ss aaa")
    val formattedDate = dateFormat.format(currentDate)

    DataPointValueArray.forEach { liveDataPoint ->

        val index = chartMeasureData.indexOfFirst {
            it.id == liveDataPoint.dataPointId
        }

        if (index != -1) {

            // The live text is parsed to a Double, so a non-numeric value throws
            // NumberFormatException before any list is built.
            val zEntry = ZDialEntry(
                formattedDate,
                liveDataPoint.dataPointValue.toString().toDouble()
            )

            entryLiveMap[index] = zEntry

            updatedIsLiveStream = true
        }
    }

    val dialEntriesList = ArrayList<List<ZDialEntry>>()
    // updatedList[0] is read for every inner list, matched or not. Each entry list must therefore
    // hold at least one entry, or IndexOutOfBoundsException is thrown.
    entryList.forEachIndexed { index, list ->

        val updatedList = list.toMutableList()
        // Reads the first entry of this inner list. The first two values are dropped and the rest
        // are carried over onto the live entry.
        val initialEntries= updatedList[0].values.drop(2)
        val entry = entryLiveMap[index]

        if(entry != null)
        {
            updatedList.clear()
            // The carried values are appended to the new entry's own values list, after whatever
            // its constructor put there. Example: an old first entry with values [x, y, a, b] adds
            // a and b.
            entry.values.addAll(initialEntries)
            updatedList.add(entry)
        }

        dialEntriesList.add(updatedList)

    }


    return (dialEntriesList to updatedIsLiveStream)
}


/**
 * Appends one entry per matched measure to the chart entry lists and keeps at most the last 10
 * entries of every list.
 */
fun liveChartEntryReturnMethod(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList :  List<List<ZChartEntry>>,
    chartMeasureData: List<ZIotChartAxisData> ,
    isLiveStream : Boolean
)  :Pair<  List<List<ZChartEntry>>, Boolean> {
    var updatedIsLiveStream = isLiveStream
    val entryLiveList = ArrayList<List<ZChartEntry>>()
    val entryLiveMap = mutableMapOf<Int, ZChartEntry>()

    val currentDate = Calendar.getInstance().time
    val dateFormat = SimpleDateFormat("MMM dd hh:mm:ss aaa")
    val formattedDate = dateFormat.format(currentDate)

    DataPointValueArray.forEach { liveDataPoint ->

        val index = chartMeasureData.indexOfFirst {
            // Chart measures are matched by measureDataId, not by id as in the dial and card
            // helpers.
            it.measureDataId ==  liveDataPoint.dataPointId
        }

        if (index != -1) {

            val zEntry = ZChartEntry(
                formattedDate,
                liveDataPoint.dataPointValue.toString().toDouble()
            )
            // The label is the value read as a Double and written back as text, so "42" becomes
            // "42.0".
            zEntry.label = liveDataPoint.dataPointValue.toString().toDouble().toString()

            entryLiveMap[index] = zEntry

            updatedIsLiveStream = true
        }
    }

    entryList.forEachIndexed { index, list ->

        val newEntryList = list.toMutableList()
        val entryValue = entryLiveMap[index]

        if(entryValue != null)
        {
            newEntryList.add(entryValue)
        }

        // At most the last 10 entries survive: 9 old plus 1 new keeps all 10, and 10 old plus 1
        // new drops the oldest. A list with no new point is capped the same way.
        if (newEntryList.size >= 10)
        {
            entryLiveList.add(newEntryList.takeLast(10))
        }
        else
        {
            entryLiveList.add(newEntryList)
        }

    }


    return (entryLiveList to updatedIsLiveStream)
}


/**
 * Does the same merge as liveChartEntryReturnMethod for the other chart library's Entry, using the
 * caller's formatedDate as every new entry's x text.
 */
fun liveChartEntryReturnMethodList(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList :  List<List<Entry>>,
    chartMeasureData: List<ZIotChartAxisData> ,
    isLiveStream : Boolean,
    formatedDate: String
)  :Pair< List<List<Entry>>, Boolean> {
    var updatedIsLiveStream = isLiveStream
    val entryLiveList = ArrayList<List<Entry>>()
    val entryLiveMap = mutableMapOf<Int, Entry>()


    DataPointValueArray.forEach { liveDataPoint ->

        val index = chartMeasureData.indexOfFirst {
            // Points are matched to measures by measureDataId. The position of the match picks the
            // entry list that grows.
            it.measureDataId ==  liveDataPoint.dataPointId
        }

        if (index != -1) {

            // Every entry made from one batch shares the caller's formatedDate. A non-numeric
            // value throws NumberFormatException.
            val zEntry = Entry(
                formatedDate,
                liveDataPoint.dataPointValue.toString().toDouble()
            )
            // The label holds the value's Double form as text, for example "7" gives "7.0".
            zEntry.label = liveDataPoint.dataPointValue.toString().toDouble().toString()

            entryLiveMap[index] = zEntry

            updatedIsLiveStream = true
        }
    }

    entryList.forEachIndexed { index, list ->

        val newEntryList = list.toMutableList()
        val entryValue = entryLiveMap[index]

        if(entryValue != null)
        {
            newEntryList.add(entryValue)
        }

        // The 10-entry cap applies to every list, so a list longer than 10 is cut even when the
        // batch did not touch it.
        if (newEntryList.size >= 10)
        {
            entryLiveList.add(newEntryList.takeLast(10))
        }
        else
        {
            entryLiveList.add(newEntryList)
        }

    }


    return (entryLiveList to updatedIsLiveStream)
}

/**
 * Merges a batch into chart entry lists like liveChartEntryReturnMethod. It also appends each new
 * entry into the matching data set of the given chart, and keeps up to 30 entries per returned
 * list.
 */
fun liveChartEntryUpdateReturnMethod(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList :  List<List<ZChartEntry>>,
    chartMeasureData: List<ZIotChartAxisData> ,
    isLiveStream : Boolean,
    chart: ZChart?
)  :Pair<  List<List<ZChartEntry>>, Boolean> {
    var updatedIsLiveStream = isLiveStream
    val entryLiveList = ArrayList<List<ZChartEntry>>()
    val entryLiveMap = mutableMapOf<Int, ZChartEntry>()
    val currentDate = Calendar.getInstance().time
    val dateFormat = SimpleDateFormat("MMM dd hh:mm:ss aaa")
    val formattedDate = dateFormat.format(currentDate)
    DataPointValueArray.forEach { liveDataPoint ->

        val index = chartMeasureData.indexOfFirst {
            it.measureDataId ==  liveDataPoint.dataPointId
        }

        // The same index is used for the returned entry lists and for the chart's data sets, so
        // both must follow the order of chartMeasureData.
        if (index != -1) {

            val zEntry = ZChartEntry(
                formattedDate,
                liveDataPoint.dataPointValue.toString().toDouble()
            )
            zEntry.label = liveDataPoint.dataPointValue.toString().toDouble().toString()

            // Also push the new entry into the data set the chart is showing
            chart?.chartConfig?.chartData?.let { chartData ->
                if (index >= 0 && index < chartData.dataSets.size)
                {
                    (chartData.dataSets[index] as com.drararex.core.data.DataSet).values.add(zEntry)
                }
            }
            // The entry object pushed into the chart above is the same one stored for the returned
            // lists.
            entryLiveMap[index] = zEntry

            updatedIsLiveStream = true
        }
    }

    entryList.forEachIndexed { index, list ->

        val newEntryList = list.toMutableList()
        val entryValue = entryLiveMap[index]

        if(entryValue != null)
        {
            newEntryList.add(entryValue)
        }

        // This variant keeps up to 30 entries. A list of 30 plus one new entry is cut back to 30,
        // while exactly 30 passes unchanged.
        if (newEntryList.size > 30) {
            entryLiveList.add(newEntryList.takeLast(30))
        }
        else
        {
            entryLiveList.add(newEntryList)
        }

    }


    return (entryLiveList to updatedIsLiveStream)
}

/**
 * Merges a batch into a card's map from measure id to shown text. Live values go through
 * getCommaSeparatedValue, and only the map's existing keys come out.
 */
fun liveCardDataReturnMethod(DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
                                      entryList :  Map<String, String>,
                                      cardMeasureData: List<ZIotCardMeasureData> ,
                                      isLiveStream : Boolean
)  :Pair< Map<String, String> , Boolean> {
    var updatedIsLiveStream = isLiveStream
    val clearMap = mutableMapOf<String, String>()
    val liveMapValue = mutableMapOf<String, String>()
    val currentDate = Calendar.getInstance().time
    val dateFormat = SimpleDateFormat("MMM dd hh:mm:ss aaa")
    val formattedDate = dateFormat.format(currentDate)

    // Goes measure by measure and takes the first batch point with that measure's id. Later points
    // with the same id are ignored here, unlike in the dial helpers, where the last one wins.
    cardMeasureData.forEach { measure ->
        val livePoint = DataPointValueArray.find { it.dataPointId == measure.id }
        if (livePoint != null) {
            // The stored text is the value after getCommaSeparatedValue, not the raw text of the
            // point.
            liveMapValue[livePoint.dataPointId] = getCommaSeparatedValue(livePoint.dataPointValue.toString())
            updatedIsLiveStream = true
        }
    }

    Log.e("livemapValue","---livemap---"+liveMapValue)


    // Every key of entryList comes out, with the live text when one exists. Example: {a=1, b=2}
    // and a live a of "1500" give a with the processed "1500" and b=2.
    entryList.forEach {
        val key = it.key
        val value = it.value

        if (liveMapValue.containsKey(key)) {
            val liveValue = liveMapValue[key]
            if(liveValue!=null)
            {
                clearMap[key] = liveValue // Set livedata value for the key
            }
            else
            {
                clearMap[key] = value
            }
        }
        else
        {
            clearMap[key] = value
        }
    }

    // The flag is the input flag unless at least one measure found a point in the batch.
    return (clearMap to updatedIsLiveStream)
}

/**
 * Picks one live value text for a card with one or more measures. It returns the text and a flag
 * that is true if any measure matched.
 */
fun liveComparisonDataReturnMethod(DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,cardMeasureData: List<ZIotCardMeasureData> ,  isLiveStream : Boolean
)  :Pair< String, Boolean> {
    var updatedIsLiveStream = isLiveStream
    var data = ""

    // Each matched measure overwrites data, so the result is the value of the last matched measure
    // in measure order. With measures [m1, m2] both in the batch, it is m2's value. With none
    // matched the text is empty and the flag is the input flag.
    cardMeasureData.forEach { measure ->
        val livePoint = DataPointValueArray.find { it.dataPointId == measure.id }
        if (livePoint != null) {
            data = livePoint.dataPointValue.toString()
            updatedIsLiveStream = true
        }
    }

    return (data to updatedIsLiveStream)
}


/**
 * Builds a one-item auxiliaries list from the dial's min, max and target values with an empty list
 * of extra strings. Dials store it when they leave Idle.
 */
fun getIdleAuxiliaries(viewConfig: ZIotDialAttribute): List<AuxiliariesData> {
    val auxiliaries = mutableListOf<AuxiliariesData>()
    auxiliaries.add(
        AuxiliariesData(
            viewConfig.minValue,
            viewConfig.maxValue,
            viewConfig.targetValue,
            arrayListOf()
        )
    )
    return auxiliaries
}

/**
 * Regarding chart view
 */
fun getIdleChartAuxiliaries(chartMeasureData: List<ZIotChartAxisData>): List<AuxiliariesData> {
    val auxiliaries = mutableListOf<AuxiliariesData>()
    // One auxiliaries item per measure, in measure order, with empty min, max and target and the
    // measure's threshold values as its list.
    chartMeasureData.forEach { measure ->
        val stringList = mutableListOf<String>()
        measure.treShouldValue.treShouldList.forEach {
            stringList.add(it.value)
        }
        auxiliaries.add(
            AuxiliariesData(
                "",
                "",
                "",
                stringList
            )
        )
    }
    return auxiliaries
}

/**
 * Decides the streaming flag for a widget from a batch. Only a batch with a point whose value
 * equals the widget's entity id can change it, and then the "is_connected" points decide.
 */
fun getLiveUpdateValidation(widgetEntityId :String,
                                     dataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>  ,
                             isLiveStream : Boolean
)  :Boolean {
    var updatedIsLiveStream = isLiveStream

    // A point matches the widget when its value, not its id, equals the entity id.
    dataPointValueArray.forEach { liveData ->
        if (liveData.dataPointValue == widgetEntityId)
        {
            // Once a match is found, every "is_connected" point in the batch is read. The last one
            // with the text "true" or "false" decides, and any other text leaves the flag as it
            // was. Example: points {meid=E1, is_connected=false} with entity E1 give false.
            // Without any point whose value is E1, the input flag comes back.
            dataPointValueArray.forEach { liveDataIsConnected ->
                if (liveDataIsConnected.dataPointId == "is_connected")
                {
                    if (liveDataIsConnected.dataPointValue == "true")
                    {
                        updatedIsLiveStream = true
                    }
                    else if(liveDataIsConnected.dataPointValue == "false")
                    {
                        updatedIsLiveStream = false
                    }
                }
            }
        }
    }

    return updatedIsLiveStream
}
